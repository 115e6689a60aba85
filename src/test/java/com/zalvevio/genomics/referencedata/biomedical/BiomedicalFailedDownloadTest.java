/*
 * Covers failure paths for the ClinVar element, whose catalogue row names a licence and a file
 * that are not yet on the server. The test shows the licence fetch failure, then a download that
 * fails its MD5 check and offers Retry. After the correct file is added, a retried download is
 * paused after partial data and resumed to a complete, correct file.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.Closeable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiomedicalFailedDownloadTest {
    @TempDir
    Path dir;

    @Test
    void aLicenceThatCannotBeFetchedShowsItsNoticeAndAFailedDownloadIsRetried() throws Exception {
        ManagerWindow rdm = ManagerWindow.open(QiagenSets.start(dir, "licenses/dbsnp.txt"));
        rdm.show("QIAGEN Sets", "    ClinVar");
        rdm.select("    ClinVar");
        Gui.awaitText("Download status: Not downloaded");
        // The catalogue gives ClinVar licenses/clinvar.txt, which is never written, so the dialog
        // shows the failure notice instead of a licence.
        assertEquals("Legal notice for this data:\n\nFailed to download license text", BiomedicalElementDownloadTest.licence());

        // The server's file for ClinVar is not the one its MD5 sum tells of. After a cancelled download, the newest
        // download of ClinVar is the one shown: it fails and keeps nothing.
        Workbench.write(dir.resolve("server/files"), "clinvar.clc", "variants ClinVar, altered\n");
        try (Closeable stall = QiagenSets.stall(dir)) {
            rdm.click("Download");
            rdm.click("Cancel");
        }
        Gui.await(JButton.class, b -> "Download".equals(b.getText()) && b.isEnabled());
        rdm.click("Download");
        // A failed download offers Retry in place of Download, and leaves no file in the location.
        Gui.await(JButton.class, b -> "Retry".equals(b.getText()) && b.isEnabled());
        Path file = dir.resolve("refs/CLC_References/homo_sapiens/clinvar/2024/clinvar.clc");
        assertFalse(Files.exists(file));

        // Retried once the right file is there, and paused while it waits for the server, it stops after its first
        // block and keeps it; resumed, it asks for the rest.
        QiagenSets.addClinVar(dir);
        File temp = dir.resolve("temp").toFile();
        try (Closeable stall = QiagenSets.stall(dir)) {
            rdm.click("Retry");
            // A folder appears in the temporary folder once the retried download has started
            // writing, which is the point to pause at.
            assertTrue(Gui.await(() -> temp.listFiles(File::isDirectory).length > 0));
            rdm.click("Pause");
        }
        Gui.await(JButton.class, b -> "Resume".equals(b.getText()) && b.isEnabled());
        // The search goes through all subfolders of temp. next() throws if no partial clinvar.clc
        // was kept.
        long kept = FileUtils.listFiles(temp, new NameFileFilter("clinvar.clc"), TrueFileFilter.INSTANCE).iterator().next().length();
        // CLINVAR is 17 bytes repeated 4096 times, 69632 bytes, so the kept part must be non-empty
        // and short of that.
        assertTrue(kept > 0 && kept < QiagenSets.CLINVAR.length(), kept + " bytes kept");
        rdm.click("Resume");
        assertTrue(Gui.await(() -> Files.exists(file)));
        // The file matches in full, so resuming added exactly the bytes that were missing.
        assertEquals(QiagenSets.CLINVAR, Files.readString(file));
        rdm.close();
    }
}
