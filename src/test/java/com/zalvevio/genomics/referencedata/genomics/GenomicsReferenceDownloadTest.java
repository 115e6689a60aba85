/*
 * Drives a whole genome download through the manager. It finds the organism by search, selects
 * both items, downloads them and checks the new folder's contents in the persistence model. It
 * then follows the folder link into the navigation area. Finally it checks that choosing an
 * existing sequence track accepts only a track that fits the definition, leaving only the gene
 * file to download. All sizes the dialog shows come from the byte lengths of the server files.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.gui.components.PersistenceStructureBrowser;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.genomics.faileddownload.GenomicsFailedDownloadsDialog;
import com.zalvevio.genomics.referencedata.util.ToggleCheckBox;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.plugins.persistencemodelnavigator.PersistenceModelNavigator;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenomicsReferenceDownloadTest {
    @TempDir
    Path dir;

    @Test
    void downloadsTheItemsOfAnOrganismFoundBySearchAndShowsTheDownloadInTheNavigationArea() throws Exception {
        ManagerWindow rdm = ManagerWindow.open(GenomeDownloads.start(dir, ">chr1\nACGTACGTACGT\n", true));
        rdm.show("Download Genomes", GenomeDownloads.ORGANISM);
        rdm.search("sapiens");
        // The items of the definition, with the sizes their files have on the server.
        Gui.awaitText("Homo sapiens - 1</span>");
        // The 19 B is the sequence file alone: ">chr1\n" is 6 bytes and "ACGTACGTACGT\n" is 13.
        Gui.awaitText("Download size for selection: 19 B");
        long genes = Files.size(dir.resolve("server/files/genes.gff"));
        // The gene file's size is read from disk, so the check follows the GFF text the fixture
        // writes. The ">" and " B<" anchor it as a whole cell in the HTML.
        Gui.awaitText(">" + genes + " B<");
        ToggleCheckBox all = Gui.await(ToggleCheckBox.class, c -> true);
        // Clicking the all-items toggle adds the gene item, so the total becomes 19 plus the gene
        // file's size.
        SwingUtilities.invokeAndWait(all::doClick);
        Gui.awaitText("Download size for selection: " + (19 + genes) + " B");

        rdm.click("Download");
        JLabel folder = Gui.await(JLabel.class, l -> l.getText() != null && l.getText().startsWith("<html><u>Homo_sapiens_1-"));
        Gui.awaitText(">GRCh38.p14 (...)<");
        // Stripping every HTML tag from the link text leaves the folder name, which is then looked
        // up under Genomes.
        PersistenceContainer download = (PersistenceContainer) PersistenceUtil.getObjectFromPath(new String[]{"Genomes", folder.getText().replaceAll("<[^>]*>", "")}, GenomeDownloads.model());
        // The sequence comes before the genes in the folder's listing.
        assertEquals(List.of("Homo sapiens hg38 sequence", "Homo sapiens hg38 genes"), GenomeDownloads.names(download));

        // The folder's link shows the download in the navigation area, its last object selected.
        PersistenceModelNavigator navigator = new PersistenceModelNavigator();
        // The navigator is made current before the click, so the link has a navigation area to
        // show the download in.
        WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().setCurrentNavigator(navigator);
        // The MouseEvent is MOUSE_CLICKED at x 1, y 1 with a click count of 1 and no modifiers,
        // dispatched on the event thread.
        SwingUtilities.invokeAndWait(() -> folder.dispatchEvent(new MouseEvent(folder, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        assertTrue(Gui.await(() -> navigator.getSelectedStructure() != null && "Homo sapiens hg38 genes".equals(navigator.getSelectedStructure().getName())));

        // With an existing sequence track, only a track on the organism's genome can be chosen.
        rdm.click("Use existing sequence track");
        PersistenceStructureBrowser browser = Gui.await(PersistenceStructureBrowser.class, b -> true);
        // This track has 16 bases, while the definition gives chr1 a length of 12.
        SymbolTrack other = (SymbolTrack) DataFiles.read(Workbench.write(dir, "other.track.fa", ">chr1\nACGTACGTACGTACGT\n"));
        // This track has 12 bases on chr1, which fits chr1:12. Its last base differs from the
        // server sequence, yet it is still accepted.
        SymbolTrack matching = (SymbolTrack) DataFiles.read(Workbench.write(dir, "mine.track.fa", ">chr1\nACGTACGTACGA\n"));
        JButton downloadButton = Gui.await(JButton.class, b -> "Download".equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> browser.choose(other));
        // Download stays disabled while the 16-base track is chosen.
        assertFalse(downloadButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> browser.choose(matching));
        assertTrue(downloadButton.isEnabled());
        // With an existing sequence track, only the gene file is left to download.
        Gui.awaitText("Download size for selection: " + genes + " B");
        rdm.close();
    }

}
