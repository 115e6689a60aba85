package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.genomics.faileddownload.GenomicsFailedDownloadsDialog;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenomicsFailedDownloadTest {
    @TempDir
    Path dir;

    @Test
    void aFailedDownloadLeavesNothingAndIsRetriedWhileLeftoversAreListedAsFailedDownloads() throws Exception {
        // A download folder left by an earlier run that broke off: it holds no downloaded item.
        Workbench.write(Files.createDirectories(dir.resolve("refs/CLC_References").resolve("Genomes/Homo_sapiens_1-2020-01-01-00-00")), "part.clc", "partial");
        // The server's sequence file has no sequence yet.
        ManagerWindow rdm = ManagerWindow.open(GenomeDownloads.start(dir, "", false));
        rdm.show("Download Genomes", GenomeDownloads.ORGANISM);
        rdm.select(GenomeDownloads.ORGANISM);
        ManagerWindow.awaitText("Download size for selection: 0 B");
        rdm.click("Download");
        // The download fails: its folder is removed and Download can be clicked again.
        JButton downloadButton = ManagerWindow.await(JButton.class, b -> "Download".equals(b.getText()));
        assertTrue(ReferenceDataFiles.await(() -> downloadButton.isEnabled() && !ManagerWindow.showsText("Cancel")));
        assertEquals(List.of("Homo_sapiens_1-2020-01-01-00-00"), GenomeDownloads.names((PersistenceContainer) PersistenceUtil.getObjectFromPath(new String[]{"Genomes"}, GenomeDownloads.model())));

        SwingUtilities.invokeLater(() -> GenomicsFailedDownloadsDialog.open(rdm.dialog(), GenomicsReferenceDataFacade.getInstance(), ReferenceDataLocation.LOCAL));
        JCheckBox leftover = ManagerWindow.await(JCheckBox.class, c -> "Homo_sapiens_1-2020-01-01-00-00".equals(c.getText()));
        Window failed = SwingUtilities.getWindowAncestor(leftover);
        SwingUtilities.invokeAndWait(() -> leftover.setSelected(true));
        rdm.click("Delete");
        assertTrue(ReferenceDataFiles.await(() -> !Files.exists(dir.resolve("refs/CLC_References/Genomes/Homo_sapiens_1-2020-01-01-00-00"))));
        assertTrue(ReferenceDataFiles.await(() -> !leftover.isShowing()));
        SwingUtilities.invokeAndWait(failed::dispose);

        // Once the server has the sequence, the download is tried again and succeeds.
        Workbench.write(dir.resolve("server/files"), "hg38.fa", ">chr1\nACGTACGTACGT\n");
        rdm.click("Download");
        ManagerWindow.await(JLabel.class, l -> l.getText() != null && l.getText().startsWith("<html><u>Homo_sapiens_1-"));
        rdm.close();
    }

}
