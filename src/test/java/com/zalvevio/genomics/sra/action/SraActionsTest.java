/*
 * Exercises the SRA search editor and the Download Reads and Metadata wizard against a local SRA
 * service started once for the class from files in a shared temp folder. The service URL is passed
 * through the ncbi.service.url system property, which is set after startup and cleared after all
 * tests. Helpers open a search editor, fill in and start a search, and wait on conditions. The
 * tests read the table, the preview and the shown messages, run the wizard, and edit the read
 * structure in the customize dialog. Swing components are read and changed through Gui.call or
 * SwingUtilities.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.launcher.SraService;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The SRA search editor and the download wizard, against the SRA service stand-in. They open windows: run under a display. */
class SraActionsTest {
    @TempDir
    static Path data;
    private static SraService service;

    @BeforeAll
    static void startService() throws Exception {
        // The header has 19 tab-separated columns. Each row below must give the same count, with
        // an empty field written as nothing between two tabs.
        String header = "run\texperiment\tstudy\tsample\torganism\tsize_mb\tlayout\tspots\tavg_length\tinsert_size\tinsert_dev\torientation\tplatform"
                + "\tconsent\ttitle\tstudy_title\tabstract\tpubmed\tpublished\n";
        // SRR001 is paired, has 3 spots and 12 MB. SRR002 is single, has 2 spots and 3 MB, in the
        // same study SRP001. SRR003 is mouse, CAPILLARY, 5 MB, in study SRP002. The searches,
        // sizes and refusals below rely on these values.
        Workbench.write(data, "runinfo.tsv", header
                + "SRR001\tSRX001\tSRP001\tSRS001\tHomo sapiens\t12\tPAIRED\t3\t20\t300\t30\tFORWARD_REVERSE\tILLUMINA\tpublic\tLiver RNA-seq\tLiver study\tLiver samples.\t123456\t2021-05-04\n"
                + "SRR002\tSRX002\tSRP001\tSRS002\tHomo sapiens\t3\tSINGLE\t2\t10\t0\t0\t\tILLUMINA\tpublic\t\tLiver study\tA second liver run.\t\t2019-02-01\n"
                + "SRR003\tSRX003\tSRP002\tSRS003\tMus musculus\t5\tSINGLE\t5\t500\t0\t0\t\tCAPILLARY\tpublic\tMouse\tMouse study\tOld reads.\t\t2010-01-01\n");
        StringBuilder r1 = new StringBuilder();
        StringBuilder r2 = new StringBuilder();
        StringBuilder i1 = new StringBuilder();
        // Each of SRR001's three spots has the same read name in the R1, R2 and I1 files, so the
        // mates line up by name. The quality character differs per file.
        for (int i = 1; i <= 3; i++) {
            r1.append(Workbench.fastq("SRR001." + i, "ACGTACGTAC", 'I'));
            r2.append(Workbench.fastq("SRR001." + i, "TTTTGGGGCC", 'H'));
            i1.append(Workbench.fastq("SRR001." + i, "AAAACCCC", '#'));
        }
        Workbench.write(data, "SRR001_R1.fastq", r1.toString());
        Workbench.write(data, "SRR001_R2.fastq", r2.toString());
        Workbench.write(data, "SRR001_I1.fastq", i1.toString());
        // SRR002 has only an R1 file, with two reads matching its 2 spots.
        Workbench.write(data, "SRR002_R1.fastq", Workbench.fastq("SRR002.1", "GATTACAGAT", 'I') + Workbench.fastq("SRR002.2", "GATTACAGAA", 'I'));
        service = SraService.start(data);
        // The property is set only after startup, because the URL comes from the running service.
        System.setProperty("ncbi.service.url", service.getUrl());
    }

    @AfterAll
    static void stopService() {
        service.stop();
        // Clearing the property keeps later tests in the same JVM from reaching the stopped
        // service.
        System.clearProperty("ncbi.service.url");
    }

    /**
     * Checks up to 200 times, 50 ms apart, for about 10 seconds, then asserts one final check. A
     * condition that turns true at the last moment passes; otherwise the test fails with "timed
     * out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !Gui.call(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(Gui.call(condition), "timed out");
    }

    /** Opens a new search from the menu action; returns its editor's panel. */
    private static Component openSearch(Workbench wb) throws Exception {
        String printed = wb.run("run", "Search for Reads in SRA");
        // The printed line confirms a new editor was opened before the last opened editor is taken
        // as that editor.
        assertTrue(printed.contains("Opened in the editor: Search Parameters [general_table_editor]"), printed);
        List<Editor> editors = wb.launcher().getManager().getWorkspaceManager().getCurrentWorkspace().getOpenedEditors();
        Editor editor = editors.get(editors.size() - 1);
        return Gui.call(editor::getComponent);
    }

    /** Searches the first field for the text; waits until the search is done. */
    private static void search(Component ui, String field, String text) throws Exception {
        // Field choice, text and click are done in one Gui.call, so the search starts with all
        // three in place.
        Gui.call(() -> {
            JComboBox<?> fields = Gui.all(ui, JComboBox.class, c -> true).get(0);
            // Items are matched by toString. If none matches, the field keeps its current
            // selection.
            for (int i = 0; i < fields.getItemCount(); i++) {
                if (fields.getItemAt(i).toString().equals(field)) {
                    fields.setSelectedIndex(i);
                }
            }
            if (text != null) {
                // The search text field is the one with 50 columns. A null text leaves the field
                // as it is.
                Gui.all(ui, JTextField.class, t -> t.getColumns() == 50).get(0).setText(text);
            }
            Gui.all(ui, AbstractButton.class, b -> "Start search".equals(b.getText())).get(0).doClick();
            return null;
        });
        // A search counts as done when every process has ended and exactly one "Rows: " label
        // shows.
        waitFor(() -> WorkbenchManager.getSharedInstance().getProcessManager().getProcesses().stream().allMatch(ClcProcess::isEnded)
                && Gui.all(ui, JLabel.class, l -> l.getText().startsWith("Rows: ")).size() == 1);
    }

    @Test
    void searchesFillTheTableAndThePreview() throws Exception {
        Workbench wb = new Workbench();
        Component ui = openSearch(wb);
        // SRP001 matches SRR001 and SRR002, hence two rows.
        search(ui, "Accession", "SRP001");
        JTable table = Gui.all(ui, JTable.class, t -> true).get(0);
        assertEquals(2, (int) Gui.call(table::getRowCount));
        assertEquals("Homo sapiens", Gui.call(() -> table.getValueAt(0, 5)));
        // Column 1 holds the run as an HTML link, so only its anchor is checked.
        assertTrue(Gui.call(() -> table.getValueAt(0, 1).toString()).contains(">SRR001</a>"));
        assertEquals("Yes", Gui.call(() -> table.getValueAt(0, 7)));
        assertTrue(Gui.call(() -> Gui.all(ui, JLabel.class, l -> l.getText().equals("Total number of experiments: 2")).size()) == 1);
        Gui.call(() -> {
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        JTextPane preview = Gui.all(ui, JTextPane.class, p -> true).get(0);
        String text = Gui.call(preview::getText);
        assertTrue(text.contains("Liver RNA-seq"), text);

        // The message count is taken first, so the new message is read at that index whatever
        // earlier tests showed.
        int messages = ClcMessages.getShownMessages().size();
        // No run is Danio rerio, so the table empties and an error message is shown.
        search(ui, "Organism", "Danio rerio");
        assertEquals(0, (int) Gui.call(table::getRowCount));
        assertEquals("Search error: Server returned no search results.", ClcMessages.getShownMessages().get(messages));
    }

    @Test
    void anInvalidDateIsReportedAndNotSearched() throws Exception {
        Component ui = openSearch(new Workbench());
        int messages = ClcMessages.getShownMessages().size();
        Gui.call(() -> {
            JComboBox<?> fields = Gui.all(ui, JComboBox.class, c -> true).get(0);
            for (int i = 0; i < fields.getItemCount(); i++) {
                if (fields.getItemAt(i).toString().equals("Publication date")) {
                    fields.setSelectedIndex(i);
                }
            }
            // From month 13 of 2000.
            Gui.all(ui, JTextField.class, t -> t.getColumns() == 3).get(0).setText("13");
            Gui.all(ui, AbstractButton.class, b -> "Start search".equals(b.getText())).get(0).doClick();
            return null;
        });
        // The warning appears at the index counted before the click.
        assertEquals("Warning: Invalid search parameters", ClcMessages.getShownMessages().get(messages));
        // Every window is disposed so that none is left over for later tests.
        for (Window w : Window.getWindows()) {
            Gui.call(() -> {
                w.dispose();
                return null;
            });
        }
    }

    @Test
    void selectedRunsAreDownloadedWithTheirMetadataAndProblemsListed() throws Exception {
        Workbench wb = new Workbench();
        Component ui = openSearch(wb);
        // Two study accessions separated by a space match all three runs, so rows 0 to 2 below
        // cover them all.
        search(ui, "Accession", "SRP001 SRP002");
        Gui.call(() -> {
            JTable table = Gui.all(ui, JTable.class, t -> true).get(0);
            table.setRowSelectionInterval(0, 2);
            Gui.all(ui, AbstractButton.class, b -> "Download Reads and Metadata".equals(b.getText())).get(0).doClick();
            return null;
        });
        Path out = data.resolve("out");
        // The run reports the three runs selected above. discard-quality-scores=true gives FASTA
        // output such as SRR001.fa.
        String printed = wb.run("run", "Download Reads and Metadata", "discard-quality-scores=true", "--out", out.toString());
        assertTrue(printed.contains("Step 1: Import Options\n"), printed);
        // SRR003 is listed as a problem because of its CAPILLARY platform.
        assertTrue(printed.contains("  Table: SRA Run Accession | Problem\n    SRR003 | Unsupported platform: Capillary\n"), printed);
        // The 15 MB is SRR001's 12 plus SRR002's 3; the refused SRR003's 5 MB is not counted.
        assertTrue(printed.contains("    Download size: 15 MB\n"), printed);
        // 240 - 360 equals insert_size 300 minus and plus twice insert_dev 30. FORWARD_REVERSE is
        // shown as Forward-reverse.
        assertTrue(printed.contains("Step 2: Edit Paired End Settings\n  Table: Run accession | Reads available | Import read structure | Distance | Read orientation\n"
                + "    SRR001 | R1 R2 I1 | Use SRA defaults | 240 - 360 | Forward-reverse\n"), printed);
        // Spot 1's mates follow each other as /1 from R1 and /2 from R2.
        assertTrue(Files.readString(out.resolve("SRR001.fa")).startsWith(">SRR001.1/1\nACGTACGTAC\n>SRR001.1/2\nTTTTGGGGCC\n"));
        // 6 sequences are 3 spots times 2 mates; the I1 reads are not among them under the SRA
        // defaults.
        assertTrue(printed.contains("Output: SRR001 (NucleotideSequenceList, 6 sequences, paired)"), printed);
        assertTrue(printed.contains("Output: SRR002 (NucleotideSequenceList, 2 sequences)"), printed);
        assertTrue(Files.readString(out.resolve("SRA metadata (SRR001_ SRR002).tsv")).contains("\nSRR002\tSRX002\tSRP001\t"), printed);
    }

    @Test
    void theCustomizeDialogSetsTheReadStructureOfTheSelectedRuns() throws Exception {
        Workbench wb = new Workbench();
        Component ui = openSearch(wb);
        search(ui, "Accession", "SRR001");
        Gui.call(() -> {
            Gui.all(ui, JTable.class, t -> true).get(0).setRowSelectionInterval(0, 0);
            Gui.all(ui, AbstractButton.class, b -> "Download Reads and Metadata".equals(b.getText())).get(0).doClick();
            return null;
        });
        // The wizard is built from the action directly so the test can reach the table step's
        // view.
        SraDownloadAlgoAction action = (SraDownloadAlgoAction) wb.launcher().findAction("Download Reads and Metadata");
        com.zalvevio.api.base.algorithm.Algo algo = action.createAlgo();
        // The step after the first one is the table step.
        SraDownloadTableStepModel step = (SraDownloadTableStepModel) action.getFirstStep(algo.getParameters(), null).next();
        Component view = Gui.call(() -> step.getView().getUI());
        JTable table = Gui.all(view, JTable.class, t -> true).get(0);
        // invokeLater keeps the test thread free while the click opens the customize dialog, and
        // waitFor then finds that dialog.
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(0, 0);
            Gui.all(view, AbstractButton.class, b -> "Edit Selected Rows".equals(b.getText())).get(0).doClick();
        });
        waitFor(() -> findDialog() != null);
        SraDownloadCustomizeDialog dialog = Gui.call(SraActionsTest::findDialog);
        Gui.call(() -> {
            // The read structure field is the text field with 0 columns.
            JTextField structure = Gui.all(dialog, JTextField.class, t -> t.getColumns() == 0).get(0);
            // SRR001 has only R1, R2 and I1 files, so R3 is reported as unavailable.
            structure.setText("R3");
            return null;
        });
        assertTrue(Gui.call(() -> Gui.all(dialog, JLabel.class, l -> l.getText().equals("Unavailable read: R3")).size()) == 1);
        Gui.call(() -> {
            // A space separates reads within a mate and a comma separates mates, as the parameter
            // below shows with I1 R1|R2.
            Gui.all(dialog, JTextField.class, t -> t.getColumns() == 0).get(0).setText("I1 R1, R2");
            Gui.all(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).get(0).doClick();
            return null;
        });
        // The table cell takes the new structure once OK has closed the dialog.
        waitFor(() -> "I1 R1, R2".equals(table.getValueAt(0, 2)));
        // commit writes the view's values into the algo's parameters, which are read next.
        Gui.call(() -> step.getView().commit());
        // The run, then true, then the distance 240 and 360, the orientation, and the two mates,
        // all joined by |.
        assertEquals("SRR001|true|240|360|FORWARD_REVERSE|I1 R1|R2", algo.getParameters().getValue("sra_download.runs"));
    }

    /**
     * Returns the first visible customize dialog, or null if none is visible, so it can serve as a
     * waitFor condition.
     */
    private static SraDownloadCustomizeDialog findDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof SraDownloadCustomizeDialog && w.isVisible()) {
                return (SraDownloadCustomizeDialog) w;
            }
        }
        return null;
    }
}
