/*
 * Checks that Specify Reference Location replaces the mounted reference location with a new
 * CLC_References folder inside the folder the user picks. The settings point the location at a
 * temporary path, and a navigator selects an object inside that location. A second thread plays
 * the user, answering the file chooser and then a yes/no prompt while the action runs on the test
 * thread. Afterwards the test waits for a new persistence model of the same name, with the new
 * path and the old content.
 */
package com.zalvevio.genomics.actions.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.plugins.persistencemodelnavigator.PersistenceModelNavigator;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MoveReferenceLocationActionTest {
    @TempDir
    Path dir;

    @Test
    void specifyReferenceLocationMountsTheChosenFolderInPlaceOfTheSettingsOne() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        // Written before the Workbench is created, so the workbench mounts this location at start.
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench wb = new Workbench();
        ReferencePersistenceModel old = (ReferencePersistenceModel) PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", false);
        assertEquals(location.toString(), old.getLongDescription());
        // The user selects an object of the reference location in the navigation area.
        PersistenceModelNavigator navigator = new PersistenceModelNavigator();
        // Selects an object within the old location.
        navigator.setSelectedStructure(PersistenceUtil.getObjectFromPath(new String[]{"Downloaded References"}, old));
        WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().setCurrentNavigator(navigator);

        Path chosen = Files.createDirectories(dir.resolve("bigdisk"));
        // The dialogs block the running action, so they are answered from another thread, and the
        // chooser is changed on the event thread. A failure is rethrown in this thread and ends
        // only it, which leaves the assertions below to fail.
        Thread user = new Thread(() -> {
            try {
                JFileChooser chooser = Gui.await(JFileChooser.class, c -> true);
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFile(chosen.toFile());
                    chooser.approveSelection();
                });
                Gui.answer(JOptionPane.YES_OPTION);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();
        String printed = wb.run("run", "Specify Reference Location");
        // Waits at most 20 seconds for the user thread.
        user.join(20000);
        assertTrue(printed.startsWith("Action: Specify Reference Location"), printed);

        // The folder chosen gets a CLC_References folder, mounted in place of the old location and set up like it.
        File moved = chosen.resolve("CLC_References").toFile();
        // The model must be a new object, point at the moved folder and still contain Downloaded
        // References. A PersistenceException while looking counts as not done.
        assertTrue(Gui.await(() -> {
            PersistenceModel now = PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", false);
            try {
                return now != null && now != old && ((ReferencePersistenceModel) now).getLongDescription().equals(moved.getPath())
                        && PersistenceUtil.existsObjectFromPath(new String[]{"Downloaded References"}, (ReferencePersistenceModel) now);
            } catch (PersistenceException e) {
                return false;
            }
        }));
        assertTrue(moved.isDirectory());
    }

}
