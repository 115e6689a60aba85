/*
 * Serves a folder of genome definitions through a local GenomeDefinitionsServer and checks how the
 * download-genome plugin lists, parses and downloads them. A system property points the repository
 * preference at the server before each test. After each test the property is cleared and the
 * server closed, so no test sees another test's server. retrieve builds a ConfigurationRetriever
 * from whatever location the preference currently gives, so a test can change the preference and
 * fetch again. The last test drives the real preference dialog and is skipped without a display.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.api.base.math.misc.DoubleString;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.genomics.gis.download.configuration.ConfiguredSourceOrganismParser;
import com.zalvevio.launcher.GenomeDefinitionsServer;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class DownloadGenomeTest {
    @TempDir
    Path dir;
    private Path definitions;
    private GenomeDefinitionsServer server;

    /** The definitions server holds one genome definition, its files, and a definition that names no organism. */
    @BeforeEach
    void serveDefinitions() throws Exception {
        definitions = Files.createDirectories(dir.resolve("definitions"));
        Files.createDirectories(definitions.resolve("tiny"));
        TrackData.sequenceTrack(definitions.resolve("tiny"));
        TrackData.annotations(definitions.resolve("tiny"), "genes.gff", "Gene 11 130 Name=GENE1");
        TrackData.variants(definitions.resolve("tiny"), "known.vcf", 21, 51);
        // The definition has one chromosome chr1 backed by ref.fa, a gene annotation named genes,
        // and one variant set named known. All file paths are given relative to the definition.
        Workbench.write(definitions, "tiny.yaml", "name: Tiny organism\nclassification: Test\ngenome: tiny1\nversion: 1\nsequences:\n"
                + "  - name: chr1\n    url: tiny/ref.fa\ngene_annotation:\n  name: genes\n  url: tiny/genes.gff\nvariants:\n  - name: known\n    url: tiny/known.vcf\n");
        Workbench.write(definitions, "broken.yaml", "genome: none\n");
        server = GenomeDefinitionsServer.start(definitions);
        // getRepositoryUrl is expected to return this value, so the property must be set before
        // the tests build their Workbench or retriever.
        System.setProperty(GenomeDefinitionsServer.URL_PREFERENCE, server.getUrl());
    }

    @AfterEach
    void stop() {
        // The property is cleared before the server is closed, so no later test can point at a
        // closed server.
        System.clearProperty(GenomeDefinitionsServer.URL_PREFERENCE);
        server.close();
    }

    private static ConfigurationRetriever retrieve() {
        // A single location built from the current preference values. run is called directly, so
        // its results can be read as soon as it returns.
        ConfigurationRetriever retriever = new ConfigurationRetriever(List.of(DownloadGenomePreferencesPlugin.getConfigurationLocation(new ConfiguredSourceOrganismParser())));
        retriever.run();
        return retriever;
    }

    @Test
    void theOrganismsAreReadFromTheDefinitionsThePreferencePointsAt() throws Exception {
        Workbench wb = new Workbench();
        DownloadGenomePreferencesPlugin page = (DownloadGenomePreferencesPlugin) wb.launcher().getManager().getPreferenceManager()
                .getPluginById(DownloadGenomePreferencesPlugin.CLASS_KEY);
        assertEquals(server.getUrl(), DownloadGenomePreferencesPlugin.getRepositoryUrl());
        ConfigurationRetriever remote = retrieve();
        // Takes the first organism; the toString check below shows it is the only one.
        ConfiguredSourceOrganism tiny = remote.getSourceOrganisms().iterator().next();
        assertEquals("[Tiny organism (tiny1)]", remote.getSourceOrganisms().toString());
        assertEquals(server.getUrl() + "tiny.yaml", tiny.getPath());
        // The files' addresses are resolved against the definition's.
        assertEquals("[chr1 (" + server.getUrl() + "tiny/ref.fa)]", tiny.getOrganism().getSequences().toString());
        // The definition without an organism is reported as a parse error with its address and
        // reason, rather than being listed.
        assertEquals(List.of(new DoubleString(server.getUrl() + "broken.yaml", "The definition names no organism")), remote.getParseErrors());

        Map<String, String> local = new HashMap<>();
        local.put("repositorytype", "LOCAL");
        local.put("repositoryurl", definitions.toString());
        // A LOCAL repository gives a filesystem path instead of a URL. setPreferences is given a
        // fresh copy of the map.
        page.setPreferences(new HashMap<>(local));
        assertEquals(definitions.resolve("tiny.yaml").toString(), retrieve().getSourceOrganisms().iterator().next().getPath());

        // A REMOTE address on port 1 of the loopback address is expected to fail, and that failure
        // appears as exactly one connection error.
        page.setPreferences(new HashMap<>(Map.of("repositorytype", "REMOTE", "repositoryurl", "http://127.0.0.1:1/")));
        assertEquals(1, retrieve().getConnectionErrors().size());
    }

    @Test
    void aGenomeIsDownloadedWithTheFilesAsked() throws Exception {
        Workbench wb = new Workbench();
        Path out = dir.resolve("out");
        // The sequence and gene tracks are output even though only the variant set named known is
        // requested.
        String printed = wb.run("run", "Download genome dummy action", "configuration=" + server.getUrl() + "tiny.yaml", "variants=known",
                "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        assertTrue(printed.contains("Output: Tiny organism tiny1 sequence (SymbolTrack, sequences of 1 chromosomes)"), printed);
        assertTrue(printed.contains("Output: Tiny organism tiny1 genes (FeatureTrack, 1 items)"), printed);
        assertTrue(printed.contains("Output: Tiny organism tiny1 known (VariantTrack, 2 items)"), printed);
        assertEquals(">chr1\n" + TrackData.REFERENCE + "\n", Files.readString(out.resolve("Tiny organism tiny1 sequence.track.fa")));

        printed = wb.run("run", "Download genome dummy action", "configuration=" + server.getUrl() + "missing.yaml");
        // A definition missing from the server makes the whole tool fail, with the address in the
        // message.
        assertTrue(printed.contains("The tool failed: Cannot download " + server.getUrl() + "missing.yaml"), printed);
    }

    @Test
    void thePreferencePageKeepsOnlyAValidAddress() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Workbench wb = new Workbench();
        wb.run("gui");
        JFrame main = (JFrame) wb.launcher().getManager().getCurrentMainFrame();
        JMenu preferences = null;
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            // Keeps the last menu titled Preferences. If there is none, preferences stays null and
            // the lookup on the next line fails.
            preferences = "Preferences".equals(main.getJMenuBar().getMenu(i).getText()) ? main.getJMenuBar().getMenu(i) : preferences;
        }
        AbstractButton item = Gui.all(preferences.getPopupMenu(), AbstractButton.class, b -> "Download Genome".equals(b.getText())).get(0);
        // The click runs on the Swing event thread, and invokeAndWait returns only after it has
        // been handled.
        SwingUtilities.invokeAndWait(item::doClick);
        JDialog dialog = null;
        for (Window w : Window.getWindows()) {
            // isDisplayable skips windows that were already disposed but are still returned by
            // Window.getWindows.
            dialog = w instanceof JDialog && w.isDisplayable() && ((JDialog) w).getTitle().equals("Preferences - Download Genome") ? (JDialog) w : dialog;
        }
        JTextField url = Gui.all(dialog, JTextField.class).get(0);
        assertEquals(server.getUrl(), url.getText());
        AbstractButton ok = Gui.all(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).get(0);
        // Setting the text and clicking OK run in one event-thread task, so OK always sees the new
        // text.
        SwingUtilities.invokeAndWait(() -> {
            url.setText("not an address");
            ok.doClick();
        });
        // The invalid address keeps the dialog open, and the error appears among the messages
        // ClcMessages has shown.
        assertTrue(dialog.isDisplayable());
        assertTrue(ClcMessages.getShownMessages().contains("Invalid URL: Download Genome:\nnot an address is not a valid URL"), ClcMessages.getShownMessages().toString());
        SwingUtilities.invokeAndWait(() -> {
            url.setText(server.getUrl() + "other/");
            ok.doClick();
        });
        // A valid address closes the dialog and becomes the repository URL.
        assertFalse(dialog.isDisplayable());
        assertEquals(server.getUrl() + "other/", DownloadGenomePreferencesPlugin.getRepositoryUrl());
        SwingUtilities.invokeAndWait(() -> {
            // Disposes every window so no frame or dialog is left over for later tests.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
