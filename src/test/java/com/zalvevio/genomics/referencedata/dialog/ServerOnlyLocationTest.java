/*
 * Sets system properties so that only the server reference location is offered, runs Manage
 * Reference Data, and checks that both the location combo box and the dialog's session start on
 * SERVER. Both properties are set before the Workbench is constructed and the action is run.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.launcher.ServerReferenceDownloads;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class ServerOnlyLocationTest {
    @TempDir
    Path dir;

    @Test
    void withOnlyTheServerLocationTheDialogOpensOnTheServer() throws Exception {
        System.setProperty("referencedata.location", "");
        // The server folder is created first, and its path string becomes the server setting.
        System.setProperty(ServerReferenceDownloads.SERVER_SETTING, Files.createDirectories(dir.resolve("server-references")).toString());
        String printed = new Workbench().run("run", "Manage Reference Data");
        ReferenceDataManagerDialog dialog = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof ReferenceDataManagerDialog && w.isShowing()) {
                dialog = (ReferenceDataManagerDialog) w;
            }
        }
        // The action's printed output is the failure message, so a missing dialog shows what the
        // action reported.
        assertNotNull(dialog, printed);
        assertEquals(ReferenceLocation.SERVER, Gui.showing(dialog, JComboBox.class, c -> true).get(0).getSelectedItem());
        assertEquals(ReferenceLocation.SERVER, dialog.getSession().getReferenceLocation());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
