/*
 * Drives the reference data manager window through one element's life: it shows the licence,
 * cancels a download, pauses and resumes one, and reveals the result in the navigation area. It
 * also covers deleting the element after its folder is already gone. QiagenSets.stall holds the
 * server busy so that Cancel and Pause land before any data arrives. The licence helper is shared
 * with the failed-download test.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProvider;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleter;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.plugins.persistencemodelnavigator.PersistenceModelNavigator;
import com.zalvevio.testsupport.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.Closeable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiomedicalElementDownloadTest {
    @TempDir
    Path dir;

    @Test
    void downloadsOneElementWithItsLicenceCancelledPausedAndResumedAndShowsItInTheNavigationArea() throws Exception {
        // start returns once the server's lists are read. Tree entries are named with their
        // leading spaces, as the tree shows them.
        ManagerWindow rdm = ManagerWindow.open(QiagenSets.start(dir, "licenses/dbsnp.txt"));
        rdm.show("QIAGEN Sets", "    dbSNP");
        rdm.select("    dbSNP");
        Gui.awaitText("Download status: Not downloaded");
        // The dialog puts a fixed notice line before the text fetched from licenses/dbsnp.txt.
        assertEquals("Legal notice for this data:\n\nFree for any use.\n", licence());

        // Downloads land at organism/location/version/file under CLC_References.
        Path file = dir.resolve("refs/CLC_References/homo_sapiens/dbsnp/v151/dbsnp.clc");
        // A download cancelled while it waits for the server leaves nothing.
        try (Closeable stall = QiagenSets.stall(dir)) {
            rdm.click("Download");
            rdm.click("Cancel");
        }
        // Download is enabled again only once the cancelled download has wound down.
        Gui.await(JButton.class, b -> "Download".equals(b.getText()) && b.isEnabled());
        assertFalse(Files.exists(file));

        // A paused download goes on when resumed.
        try (Closeable stall = QiagenSets.stall(dir)) {
            rdm.click("Download");
            rdm.click("Pause");
        }
        // Paused, it keeps what it downloaded outside the location until resumed.
        Gui.await(JButton.class, b -> "Resume".equals(b.getText()) && b.isEnabled());
        // The resume check is only meaningful if the paused download has not yet placed the file
        // in the location.
        assertFalse(Files.exists(file));
        rdm.click("Resume");
        assertTrue(Gui.await(() -> Files.exists(file)));
        Gui.awaitText("Download status: Downloaded");

        PersistenceModelNavigator navigator = new PersistenceModelNavigator();
        // The navigator is made current so that Show in Navigation Area selects the element in it.
        WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().setCurrentNavigator(navigator);
        rdm.click("Show in Navigation Area");
        // The selected structure is the element's location folder, named dbsnp.
        assertTrue(Gui.await(() -> navigator.getSelectedStructure() != null && "dbsnp".equals(navigator.getSelectedStructure().getName())));

        // Its version's folder is deleted in the navigation area, while the list of downloaded references still names it:
        // deleting the element fails to look the folder up, reloads the list, and finds nothing left to delete.
        ReferencePersistenceModel model = (ReferencePersistenceModel) PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", false);
        ReferencePersistenceContainer versions = (ReferencePersistenceContainer) PersistenceUtil.getObjectFromPath(new String[]{"homo_sapiens", "dbsnp"}, model);
        // This removes only the v151 folder; the list of downloaded references is untouched, which
        // is why listed() still has one entry.
        versions.removeReference(PersistenceUtil.getObjectFromPath(new String[]{"v151"}, versions), null);
        assertEquals(1, listed().size());
        ReferenceDataElement dbsnp = ReferenceDataManagerFactory.getPersistenceModelManager().getReferenceDataElementsLibrary().getReferenceDataElements()
                .stream().filter(e -> e.getName().equals("dbSNP")).findFirst().get();
        // deleteElement returns false because the folder cannot be found, yet the list it reloads
        // no longer names dbSNP.
        assertFalse(ReferenceDataDeleter.getInstance().deleteElement(dbsnp, ReferenceDataLocation.LOCAL));
        assertTrue(listed().isEmpty());
        rdm.close();
    }

    private static List<DownloadedReferenceData> listed() throws Exception {
        return ReferenceDataDownloadedReferencesProvider.getInstance().getDownloadedReferences(ReferenceDataLocation.LOCAL).getReferenceDataFor("homo_sapiens", "dbsnp", "v151");
    }

    /** Opens the element's licence text, and returns what it shows once fetched. */
    static String licence() throws Exception {
        JLabel label = Gui.await(JLabel.class, l -> "License information".equals(l.getText()));
        // The click is dispatched on the event thread with a click count of 1, the same as a
        // single user click.
        SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        // The text area first shows Downloading... as a placeholder. Any other text means the
        // fetch ended, with either the licence or a failure notice.
        JTextArea text = Gui.await(JTextArea.class, t -> !t.getText().equals("Downloading..."));
        Window dialog = SwingUtilities.getWindowAncestor(text);
        assertEquals("License text", ((java.awt.Dialog) dialog).getTitle());
        String shown = text.getText();
        // invokeAndWait ensures the dialog is gone before the caller opens the next one.
        SwingUtilities.invokeAndWait(dialog::dispose);
        return shown;
    }
}
