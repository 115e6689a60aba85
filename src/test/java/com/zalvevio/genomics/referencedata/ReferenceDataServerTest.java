/*
 * Checks the embedded reference data server and its preference page against the files written by
 * ReferenceDataFiles. The first test reads the workbench's parsed element and set lists and
 * fetches a licence and a data file through the URLs the catalogue gives. The second test drives
 * the preference page: it rejects a malformed URL, stores a valid one, and restores a new page
 * from kept preferences.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataSetVersions;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.plugins.ReferenceDataPreferencesPlugin;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReferenceDataServerTest {
    @TempDir
    Path dir;

    @Test
    void theServerServesTheCatalogueLicencesAndFilesAtThePreferenceUrl() throws Exception {
        // settings must come before new Workbench(), so that the workbench starts with this
        // server, location and temporary folder.
        ReferenceDataFiles.settings(dir.resolve("refs/CLC_References"), ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        new Workbench();
        String url = ReferenceDataPreferencesPlugin.getReferenceDataUrl();
        // The preference holds the embedded server's loopback address with an explicit port; only
        // the prefix is fixed here.
        assertTrue(url.startsWith("http://127.0.0.1:"), url);

        OnlineReferenceDataManagerAccess data = new OnlineReferenceDataManagerAccess();
        // The catalogue is read after start-up, so the list is polled until both rows of
        // elements.tsv are in.
        assertTrue(Gui.await(() -> data.elements().size() == 2));
        // Index 1 is dbSNP, the second row of elements.tsv.
        OnlineReferenceData dbsnp = data.elements().get(1);
        assertEquals("dbSNP homo_sapiens/dbsnp v151", dbsnp.getName() + " " + dbsnp.getOrganism() + "/" + dbsnp.getLocation() + " " + dbsnp.getLatestVersion());
        // The catalogue's relative licenses/dbsnp.txt comes back as a URL the server answers with
        // the licence file's text.
        assertEquals("Free for any use.\n", read(dbsnp.getLicense_url()));
        assertEquals("##fileformat=VCFv4.2\n", read(dbsnp.getVersion("v151").getFiles().get(0).getLink()));
        OnlineReferenceDataSetVersions set = data.sets().get(0);
        // Expected from sets.tsv: the set's name, its version 1.0, and its two elements in the
        // order of its elements column.
        assertEquals(ReferenceDataFiles.SET_NAME + " 1.0: seq-hs hg38, dbsnp-hs v151", set.getName() + " " + set.getVersions().get(0).getVersion() + ": "
                + set.getVersions().get(0).getElements().get(0).getId() + " " + set.getVersions().get(0).getElements().get(0).getVersion() + ", "
                + set.getVersions().get(0).getElements().get(1).getId() + " " + set.getVersions().get(0).getElements().get(1).getVersion());
    }

    @Test
    void thePreferencePageShowsKeepsAndRestoresTheUrl() throws Exception {
        ReferenceDataFiles.settings(dir.resolve("refs/CLC_References"), ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        new Workbench();
        ReferenceDataPreferencesPlugin page = (ReferenceDataPreferencesPlugin) WorkbenchManager.getSharedInstance().getPreferenceManager()
                .getPluginById(ReferenceDataPreferencesPlugin.CLASS_KEY);
        String served = ReferenceDataPreferencesPlugin.getReferenceDataUrl();
        JTextField field = Gui.all(page.getPreferenceView(), JTextField.class).get(0);
        // updateUI fills the field from the stored preference; before it, the field's text is not
        // checked.
        page.updateUI();
        assertEquals(served, field.getText());

        field.setText("not a web address");
        // A malformed URL is refused with a message, and the stored URL stays the served one.
        assertFalse(page.savePreferences());
        assertTrue(ClcMessages.getShownMessages().contains("Invalid URL: Reference Data:\nnot a web address is not a valid URL"), ClcMessages.getShownMessages().toString());
        assertEquals(served, ReferenceDataPreferencesPlugin.getReferenceDataUrl());

        field.setText("http://127.0.0.1:1/refdata/");
        // A restart is required because the field now differs from the stored URL.
        assertTrue(page.restartRequired());
        assertTrue(page.savePreferences());
        // The stored URL drops the trailing slash typed in the field.
        assertEquals("http://127.0.0.1:1/refdata", ReferenceDataPreferencesPlugin.getReferenceDataUrl());

        // Kept preferences restore a new page.
        Serializable kept = page.getPreferences();
        ReferenceDataPreferencesPlugin restored = new ReferenceDataPreferencesPlugin();
        restored.setPreferences(kept);
        JTextField restoredField = Gui.all(restored.getPreferenceView(), JTextField.class).get(0);
        restored.updateUI();
        // The kept preferences hold the text as typed, so the restored field shows the trailing
        // slash again.
        assertEquals("http://127.0.0.1:1/refdata/", restoredField.getText());
    }

    private static String read(String url) throws Exception {
        // try-with-resources closes the connection's stream even when the read fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The online reference data the workbench read from the server. */
    private static final class OnlineReferenceDataManagerAccess {
        /**
         * Each call asks the shared workbench's data manager anew, so a poll sees the list once it
         * has been loaded.
         */
        List<OnlineReferenceData> elements() {
            return ReferenceDataManagerFactory.getDataManager(WorkbenchManager.getSharedInstance()).getReferenceDataList();
        }

        List<OnlineReferenceDataSetVersions> sets() {
            return ReferenceDataManagerFactory.getDataManager(WorkbenchManager.getSharedInstance()).getReferenceDataSetList();
        }
    }
}
