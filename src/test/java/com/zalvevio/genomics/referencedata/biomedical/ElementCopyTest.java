/*
 * Drives the reference data manager's window, with the workbench and a served server-references
 * folder under one temporary directory, to check copying from the workbench's location to a
 * signed-in server's. dbSNP is downloaded locally, then copied with the window's copy button after
 * the location box is switched to the server; the test checks the copied file's path and contents.
 * The mirror facade is then called directly with dbSNP and a sequence to confirm that only the
 * part missing on the server is copied.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.client.thin.model.ServerInformation;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.mirror.ObjectToMirror;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorCallback;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorFacade;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorRequest;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorResponse;
import com.zalvevio.launcher.ServerReferenceDownloads;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ElementCopyTest {
    /**
     * JUnit supplies a fresh temporary directory for each test.
     */
    @TempDir
    Path dir;

    @Test
    void anElementDownloadedOnTheWorkbenchIsCopiedToTheSignedInServersLocation() throws Exception {
        Workbench wb = QiagenSets.start(dir, "licenses/dbsnp.txt");
        Path server = dir.resolve("server-references");
        // The server's reference location is backed by this folder, which is where the copied file
        // is later read from.
        ServerReferenceDownloads.serve(server.toFile());
        // Signing in before the window opens is what gives the location box its second entry.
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
        // The combo box is changed on the Swing event thread and the call waits for it, so the
        // next show and select see the server location.
        SwingUtilities.invokeAndWait(() -> locations.setSelectedItem(ReferenceLocation.SERVER));
        rdm.show("QIAGEN Sets", "    dbSNP");
        rdm.select("    dbSNP");
        Gui.awaitText("Download status: Not downloaded");

        rdm.click("Copy from WB");
        // The path joins the object's segments homo_sapiens, dbsnp and v151 with the file
        // dbsnp.clc, matching the ObjectToMirror used below.
        Path copy = server.resolve("homo_sapiens/dbsnp/v151/dbsnp.clc");
        assertTrue(Gui.await(() -> Files.exists(copy)));
        assertEquals("variants dbSNP 151\n", Files.readString(copy));
        Gui.awaitText("Download status: Downloaded");

        // Asked for dbSNP, which the server now has, together with the workbench's sequence, a copy takes the sequence alone.
        SwingUtilities.invokeAndWait(() -> locations.setSelectedItem(ReferenceLocation.LOCAL));
        rdm.show("QIAGEN Sets", "    Sequence");
        rdm.select("    Sequence");
        Gui.awaitText("Download status: Not downloaded");
        rdm.click("Download");
        Gui.awaitText("Download status: Downloaded");
        // Callbacks may arrive on another thread, so a thread-safe list collects them.
        List<String> copied = new CopyOnWriteArrayList<>();
        ReferenceDataMirrorResponse response = ReferenceDataMirrorFacade.getInstance().startMirroring(new ReferenceDataMirrorRequest("dbSNP and sequence",
                ReferenceDataLocation.LOCAL, ReferenceDataLocation.SERVER, new ObjectToMirror(List.of("homo_sapiens", "dbsnp", "v151"), "dbsnp"),
                new ObjectToMirror(List.of("homo_sapiens", "sequence", "hg38"), "hg38")), new ReferenceDataMirrorCallback() {
                    public void onMirroredObject(ObjectToMirror object) {
                        copied.add(object.toString());
                    }

                    public void onCompleted() {
                        copied.add("completed");
                    }

                    // A cancelled run adds nothing, so the wait for "completed" below would fail
                    // instead.
                    public void onCancelled() {
                    }

                    public void onFailed(String message, Exception e) {
                        copied.add(message);
                    }
                });
        // This status comes back because dbSNP was already copied to the server earlier in this
        // test.
        assertEquals(ReferenceDataMirrorResponse.ReferenceDataMirrorResponseType.STARTED_SOME_ALREADY_PRESENT, response.getStatusType());
        assertTrue(Gui.await(() -> copied.contains("completed")), copied.toString());
        // Only hg38 is reported, as its segments and name joined by slashes, and it is followed by
        // the completion marker.
        assertEquals(List.of("homo_sapiens/sequence/hg38/hg38", "completed"), copied);
        rdm.close();
    }
}
