/*
 * Checks that a genome download which fails, because the server's sequence file is empty, leaves
 * no folder of its own and re-enables Download. A folder left by an earlier broken run is listed
 * in the Failed Downloads window and can be deleted there. Once the server file holds a sequence,
 * the same Download succeeds. Order matters: the leftover is written before the Workbench starts,
 * the failure is awaited before Failed Downloads is opened, and that window is disposed before the
 * retry.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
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
        // The reported size is the byte length of the empty sequence file.
        Gui.awaitText("Download size for selection: 0 B");
        rdm.click("Download");
        // The download fails: its folder is removed and Download can be clicked again.
        JButton downloadButton = Gui.await(JButton.class, b -> "Download".equals(b.getText()));
        // Download being enabled while no Cancel text shows means the download has ended rather
        // than still running.
        assertTrue(Gui.await(() -> downloadButton.isEnabled() && !Gui.showsText("Cancel")));
        // Only the leftover remains under Genomes, so the failed attempt's own folder was removed.
        assertEquals(List.of("Homo_sapiens_1-2020-01-01-00-00"), GenomeDownloads.names((PersistenceContainer) PersistenceUtil.getObjectFromPath(new String[]{"Genomes"}, GenomeDownloads.model())));

        // The panel may be rebuilt after the failure: the button is looked up and pressed in one go
        // on the event thread, so the one pressed is the one shown.
        Gui.waitFor(() -> !Gui.showing(rdm.dialog(), AbstractButton.class, b -> "Failed Downloads...".equals(b.getText())).isEmpty());
        // invokeLater does not wait for the click to finish, so the test thread goes on to wait
        // for the checkbox in the window the click opens.
        SwingUtilities.invokeLater(() -> Gui.showing(rdm.dialog(), AbstractButton.class, b -> "Failed Downloads...".equals(b.getText())).get(0).doClick());
        JCheckBox leftover = Gui.await(JCheckBox.class, c -> "Homo_sapiens_1-2020-01-01-00-00".equals(c.getText()));
        // The window is taken before Delete, because the checkbox stops showing afterwards and the
        // window is still needed for dispose.
        Window failed = SwingUtilities.getWindowAncestor(leftover);
        SwingUtilities.invokeAndWait(() -> leftover.setSelected(true));
        rdm.click("Delete");
        // The check is made on the disk, not only in the list.
        assertTrue(Gui.await(() -> !Files.exists(dir.resolve("refs/CLC_References/Genomes/Homo_sapiens_1-2020-01-01-00-00"))));
        assertTrue(Gui.await(() -> !leftover.isShowing()));
        SwingUtilities.invokeAndWait(failed::dispose);

        // Once the server has the sequence, the download is tried again and succeeds.
        Workbench.write(dir.resolve("server/files"), "hg38.fa", ">chr1\nACGTACGTACGT\n");
        rdm.click("Download");
        // A link label for a new folder starting with Homo_sapiens_1- appears only once the
        // retried download has finished.
        Gui.await(JLabel.class, l -> l.getText() != null && l.getText().startsWith("<html><u>Homo_sapiens_1-"));
        rdm.close();
    }

}
