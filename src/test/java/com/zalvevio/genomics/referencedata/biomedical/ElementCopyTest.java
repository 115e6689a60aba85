/*
 * Signs the workbench in to a server whose reference location is a temporary folder, and downloads
 * dbSNP on the workbench. It then switches the manager window to the server's location and uses
 * Copy from WB to place the same file on the server. The test checks the copied content and the
 * element's status on the server.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.client.thin.model.ServerInformation;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.launcher.ServerReferenceDownloads;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ElementCopyTest {
    @TempDir
    Path dir;

    @Test
    void anElementDownloadedOnTheWorkbenchIsCopiedToTheSignedInServersLocation() throws Exception {
        Workbench wb = QiagenSets.start(dir, "licenses/dbsnp.txt");
        Path server = dir.resolve("server-references");
        // The server's reference location is this folder, so the copy is expected under it at
        // organism/location/version/file.
        ServerReferenceDownloads.serve(server.toFile());
        // Signing in is what makes the manager offer the server's location.
        LoginManagerImpl.getManager().logIn(new CLCClientSession(true), new ServerInformation(true));

        // Signed in, the Manager offers the server's location beside the workbench's, and starts on the workbench's.
        ManagerWindow rdm = ManagerWindow.open(wb);
        rdm.show("QIAGEN Sets", "    dbSNP");
        rdm.select("    dbSNP");
        rdm.click("Download");
        Gui.awaitText("Download status: Downloaded");

        // On the server dbSNP is not downloaded yet.
        @SuppressWarnings("unchecked")
        JComboBox<ReferenceLocation> locations = Gui.await(JComboBox.class, c -> c.getItemCount() == 2);
        // Swing components are changed on the event thread; invokeAndWait lets the next step see
        // the new location.
        SwingUtilities.invokeAndWait(() -> locations.setSelectedItem(ReferenceLocation.SERVER));
        rdm.show("QIAGEN Sets", "    dbSNP");
        rdm.select("    dbSNP");
        Gui.awaitText("Download status: Not downloaded");

        rdm.click("Copy from WB");
        Path copy = server.resolve("homo_sapiens/dbsnp/v151/dbsnp.clc");
        assertTrue(Gui.await(() -> Files.exists(copy)));
        assertEquals("variants dbSNP 151\n", Files.readString(copy));
        // The status is re-read for the server's location, so Downloaded here refers to the copy.
        Gui.awaitText("Download status: Downloaded");
        rdm.close();
    }
}
