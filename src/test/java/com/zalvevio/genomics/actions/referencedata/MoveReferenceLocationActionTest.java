package com.zalvevio.genomics.actions.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.plugins.persistencemodelnavigator.PersistenceModelNavigator;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench wb = new Workbench();
        ReferencePersistenceModel old = (ReferencePersistenceModel) PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", false);
        assertEquals(location.toString(), old.getLongDescription());
        // The user selects an object of the reference location in the navigation area.
        PersistenceModelNavigator navigator = new PersistenceModelNavigator();
        navigator.setSelectedStructure(PersistenceUtil.getObjectFromPath(new String[]{"Downloaded References"}, old));
        WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().setCurrentNavigator(navigator);

        Path chosen = Files.createDirectories(dir.resolve("bigdisk"));
        Thread user = new Thread(() -> {
            try {
                JFileChooser chooser = await(JFileChooser.class);
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFile(chosen.toFile());
                    chooser.approveSelection();
                });
                JOptionPane confirm = await(JOptionPane.class);
                SwingUtilities.invokeAndWait(() -> confirm.setValue(JOptionPane.YES_OPTION));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();
        String printed = wb.run("run", "Specify Reference Location");
        user.join(20000);
        assertTrue(printed.startsWith("Action: Specify Reference Location"), printed);

        // The folder chosen gets a CLC_References folder, mounted in place of the old location and set up like it.
        File moved = chosen.resolve("CLC_References").toFile();
        assertTrue(ReferenceDataFiles.await(() -> {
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

    /** Waits for a showing dialog with a component of the type. */
    private static <T extends Component> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " was shown");
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
