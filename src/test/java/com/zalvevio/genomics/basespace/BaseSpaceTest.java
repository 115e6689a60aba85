/*
 * Tests the BaseSpace support in two areas: the BaseSpace preference page, and the BaseSpace tab
 * of the Illumina import's file browser. The browser tests point the connector at a local folder
 * through BaseSpaceConnectorTools.FOLDER_PROPERTY and sign in or set client settings first. They
 * then drive Swing from the test thread. Clicks go through invokeLater, because a click may open a
 * modal dialog that would otherwise block the test. The tests wait on the results with Gui.waitFor
 * or Gui.dialog. Sign-in, the folder property and open windows are global, so closeAll resets all
 * three after every test.
 */
package com.zalvevio.genomics.basespace;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.framework.preferences.PreferenceManager;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.FileBrowser;
import com.zalvevio.api.free.gui.components.HyperLinkTextArea;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceConstants;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseSpaceTest {
    @TempDir
    Path dir;

    @AfterEach
    void closeAll() throws Exception {
        // Disposing every window on the event thread stops a dialog left open by a failed test
        // from being found by the next test's Gui.dialog.
        BaseSpaceConnectorTools.signOut();
        System.clearProperty(BaseSpaceConnectorTools.FOLDER_PROPERTY);
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static PreferencePlugin page(Workbench wb) {
        return wb.launcher().getManager().getPreferenceManager().getPluginById("basespace_conf");
    }

    /** The region, client ID and client secret fields, in that order. */
    private static List<JTextField> fields(PreferencePlugin page) {
        return Gui.all(page.getPreferenceView(), JTextField.class);
    }

    /**
     * The keys are the names the page stores its three settings under;
     * preferencePageShowsKeepsAndRestoresItsSettings compares the saved preferences against this
     * map.
     */
    private static Map<String, String> settings(String region, String clientId, String secret) {
        Map<String, String> map = new HashMap<>();
        map.put("regional_instance_id", region);
        map.put("client_id", clientId);
        map.put("client_secret", secret);
        return map;
    }

    @Test
    void preferencePageShowsKeepsAndRestoresItsSettings() throws Exception {
        Workbench wb = new Workbench();
        WorkbenchManager manager = wb.launcher().getManager();
        PreferenceManager preferences = manager.getPreferenceManager();
        PreferencePlugin page = page(wb);
        assertEquals("BaseSpace configuration", page.getName());
        List<JTextField> f = fields(page);
        f.get(0).setText(" EUC1 ");
        // A nondefault region with an empty client ID and secret cannot be saved, so save returns
        // false and shows the message checked below.
        assertFalse(preferences.save(page));
        assertTrue(ClcMessages.getShownMessages().contains("Invalid BaseSpace settings: BaseSpace Client ID and secret must be set when using "
                + "a nondefault regional BaseSpace instance"), ClcMessages.getShownMessages().toString());
        f.get(1).setText("my-app ");
        f.get(2).setText("my-secret");
        assertTrue(preferences.save(page));
        Serializable kept = page.getPreferences();
        // Surrounding spaces are stripped from the region and client ID before they are stored,
        // but the region keeps its case.
        assertEquals(settings("EUC1", "my-app", "my-secret"), kept);
        // The region is stored as EUC1 but read back in lower case.
        assertEquals("euc1", BaseSpacePreferencePlugin.getRegionalInstanceId(manager));
        assertEquals("my-app", BaseSpacePreferencePlugin.getClientId(manager));

        PreferencePlugin restored = page(new Workbench());
        // The fields are taken before setPreferences, and updateUI then copies the restored values
        // into those same fields.
        List<JTextField> g = fields(restored);
        restored.setPreferences(kept);
        restored.updateUI();
        assertEquals(List.of("EUC1", "my-app", "my-secret"), List.of(g.get(0).getText(), g.get(1).getText(), g.get(2).getText()));
        restored.setPreferences((Serializable) settings("", "", ""));
        // With an empty client ID, getClientId falls back to BaseSpaceConstants.CLIENT_ID. The
        // check reads through the shared WorkbenchManager instance.
        assertEquals(BaseSpaceConstants.CLIENT_ID, BaseSpacePreferencePlugin.getClientId(WorkbenchManager.getSharedInstance()));
    }

    /** Opens the Illumina import from the menu of the main window and shows the BaseSpace tab of its file browser. */
    private FileBrowser openBaseSpaceTab(Workbench wb) throws Exception {
        wb.run("gui");
        JFrame frame = null;
        // If several JFrames are showing, the last one that getFrames returns is used.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof JFrame) {
                frame = (JFrame) f;
            }
        }
        JMenuItem item = Gui.item(frame.getJMenuBar(), "Illumina");
        SwingUtilities.invokeLater(item::doClick);
        Dialog wizard = Gui.dialog("Illumina");
        FileBrowser browser = Gui.all(wizard, FileBrowser.class).get(0);
        JTabbedPane tabs = Gui.all(browser, JTabbedPane.class).get(0);
        // Tab 1 of the browser must be the BaseSpace tab, which is then selected on the event
        // thread before the access button is clicked.
        assertEquals("BaseSpace", tabs.getTitleAt(1));
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        click(button(browser, "Access BaseSpace…"));
        return browser;
    }

    @Test
    void aRefusedSignInIsReported() throws Exception {
        // The euc1 folder matches the lower-cased region id set below, under the folder that
        // FOLDER_PROPERTY points the connector to.
        Files.createDirectories(dir.resolve("euc1"));
        System.setProperty(BaseSpaceConnectorTools.FOLDER_PROPERTY, dir.toString());
        Workbench wb = new Workbench();
        page(wb).setPreferences((Serializable) settings("EUC1", "unknown-app", "secret"));
        openBaseSpaceTab(wb);
        Dialog access = Gui.dialog("BaseSpace Access");
        HyperLinkTextArea status = Gui.all(access, HyperLinkTextArea.class).get(0);
        // The client ID unknown-app is rejected during sign-in, and the access dialog's status
        // text reports the failure.
        Gui.waitFor(() -> status.getText().contains("Authentication failed."));
    }

    @Test
    void theBrowserListsTheSamplesAndHandsOnTheirFastqFiles() throws Exception {
        // Run A holds samples S1 and S2, and Run B holds S3. S1 also has a non-FASTQ notes.txt,
        // which must not be handed on.
        for (String f : new String[]{"Run A/S1/S1_R1.fastq", "Run A/S1/S1_R2.fastq", "Run A/S1/notes.txt", "Run A/S2/S2_R1.fastq", "Run B/S3/S3.fastq"}) {
            Files.createDirectories(dir.resolve(f).getParent());
            Files.writeString(dir.resolve(f), Workbench.fastq("r", "ACGT", 'I'));
        }
        System.setProperty(BaseSpaceConnectorTools.FOLDER_PROPERTY, dir.toString());
        BaseSpaceConnectorTools.signIn("token-1");
        FileBrowser browser = openBaseSpaceTab(new Workbench());
        ClcTable samples = waitForTables(browser).get(0);
        Gui.waitFor(() -> samples.getRowCount() == 2 && "Run A".equals(samples.getValueAt(0, 0)));
        // A click with a click count of 2 on the first row opens Run A. The table then lists its
        // samples, S1 and S2, in place of the runs.
        SwingUtilities.invokeAndWait(() -> samples.dispatchEvent(new MouseEvent(samples, MouseEvent.MOUSE_CLICKED, 0, 0,
                samples.getCellRect(0, 0, true).x + 2, samples.getCellRect(0, 0, true).y + 2, 2, false, MouseEvent.BUTTON1)));
        Gui.waitFor(() -> samples.getRowCount() == 2 && "S1".equals(samples.getValueAt(0, 0)));
        SwingUtilities.invokeAndWait(() -> samples.setRowSelectionInterval(0, 0));
        click(Gui.all(browser, AbstractButton.class).stream().filter(b -> "Add selected elements".equals(b.getToolTipText())).findFirst().get());
        Gui.waitFor(() -> !browser.getSelectedUrls().isEmpty());
        List<String> urls = new ArrayList<>();
        for (ClcUrlBean u : browser.getSelectedUrls()) {
            urls.add(u.getName() + " " + u.getUrl());
        }
        // Only S1's two FASTQ files are handed on. The URLs carry the token from signIn and encode
        // the space in "Run A" as %20.
        assertEquals(List.of("S1_R1.fastq basespace://token-1@file/Run%20A-S1-S1_R1.fastq/Run%20A/S1_R1.fastq",
                "S1_R2.fastq basespace://token-1@file/Run%20A-S1-S1_R2.fastq/Run%20A/S1_R2.fastq"), urls);
        // The import reads the chosen files through the BaseSpace reader.
        Dialog wizard = Gui.dialog("Illumina");
        JLabel message = Gui.all(wizard, JLabel.class, l -> "MESSAGE".equals(l.getName())).get(0);
        Gui.await(() -> message.getText().isBlank());
        // After the MESSAGE label clears, it holds a single space, which means the wizard shows no
        // error.
        assertEquals(" ", message.getText());
        AbstractButton next = Gui.button(wizard, "Next");
        // The list of opened objects is taken before the import, so the objects the import adds
        // can be sliced off after it.
        List<ClcObject> opened = WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().getOpenedObjects();
        while (wizard.isShowing()) {
            Gui.waitFor(next::isEnabled);
            click(next);
            // The empty task queued on the event thread lets the click's work run before isShowing
            // is checked again.
            Gui.onEdt(() -> { });
        }
        List<ClcObject> imported = WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().getOpenedObjects();
        assertEquals("[NucleotideSequenceList 'S1_R1', NucleotideSequenceList 'S1_R2']", imported.subList(opened.size(), imported.size()).toString());
        assertEquals("ACGT", ((NucleotideSequenceList) imported.get(opened.size())).asIoListofBasicSequences().get(0).getSequenceString());
    }

    private static List<ClcTable> waitForTables(Container c) throws Exception {
        Gui.waitFor(() -> !Gui.all(c, ClcTable.class).isEmpty());
        return Gui.all(c, ClcTable.class);
    }

    private static void click(AbstractButton button) {
        // doClick runs later on the event thread, because a click that opens a modal dialog would
        // otherwise block the caller until that dialog closes.
        SwingUtilities.invokeLater(button::doClick);
    }

    private static AbstractButton button(Container c, String text) throws Exception {
        // Waits until a button with exactly this text exists, because the browser may add it after
        // the call that opens it has returned.
        Gui.waitFor(() -> Gui.all(c, AbstractButton.class).stream().anyMatch(b -> text.equals(b.getText())));
        return Gui.all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }
}
