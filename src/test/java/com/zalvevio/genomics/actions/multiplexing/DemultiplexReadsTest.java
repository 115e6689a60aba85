/*
 * Tests Demultiplex Reads on eight reads, first through the command-line run and then through its
 * Swing wizard. The setup writes each read as the linker "AC", a barcode, and 20 reference bases,
 * so the expected sample counts and percentages follow from the barcode list. The command-line
 * tests check sorting, tag cutting, mismatch tolerance and the validation of tag structures and
 * barcode tables. The GUI test needs a display. It drives the wizard on the event thread, using
 * invokeLater for clicks that open modal dialogs and invokeAndWait for the rest. It reads dialog
 * messages and table cells, and it disposes every window when it ends.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.Workspace;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** Demultiplex Reads on reads of a 2 base linker, a 4 base barcode and 20 bases of sequence. */
class DemultiplexReadsTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path reads;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        // Three reads of ACGT, one of ACGA (one mismatch from it), two of TTGA and two of GGCC.
        String[] barcodes = {"ACGT", "ACGT", "ACGT", "ACGA", "TTGA", "TTGA", "GGCC", "GGCC"};
        StringBuilder fastq = new StringBuilder();
        for (int i = 0; i < barcodes.length; i++) {
            // Read i uses reference bases i*20 to i*20+20 with quality 'I', so the eight reads
            // take distinct slices from the first 160 bases.
            fastq.append(Workbench.fastq("m" + i, "AC" + barcodes[i] + TrackData.REFERENCE.substring(i * 20, i * 20 + 20), 'I'));
        }
        reads = Workbench.write(dir, "multiplexed.fastq", fastq.toString());
    }

    private static List<String> sequences(Path fastq) throws Exception {
        List<String> lines = Files.readAllLines(fastq);
        List<String> result = new ArrayList<>();
        for (int i = 1; i < lines.size(); i += 4) {
            result.add(lines.get(i));
        }
        return result;
    }

    @Test
    void readsAreSortedByTheirBarcodesAndTheTagsAreCut() throws Exception {
        Path out = dir.resolve("out");
        // The structure is a 2-base linker, a 4-base barcode and the rest as sequence;
        // save-untagged adds a "Not grouped" output.
        String printed = wb.run("run", "Demultiplex Reads", reads.toString(), "tags=Linker:2;Barcode:4;Sequence:1-1000", "barcodes=S1=ACGT;S2=TTGA",
                "save-untagged=true", "--out", out.toString());
        // 3 of 8 reads have ACGT (37.5%) and 2 of 8 have TTGA (25.0%).
        assertTrue(printed.contains("    ACGT | S1 | 37.5%\n    TTGA | S2 | 25.0%"), printed);
        assertTrue(printed.contains("Outputs: 3, the action counts 3"), printed);
        String ref = TrackData.REFERENCE;
        // Reads 0 to 2 go to S1 with their linker and barcode cut off, leaving just their
        // reference slices.
        assertEquals(List.of(ref.substring(0, 20), ref.substring(20, 40), ref.substring(40, 60)), sequences(out.resolve("S1.fastq")));
        assertEquals(2, sequences(out.resolve("S2.fastq")).size());
        // The ACGA read and the two GGCC reads match no sample exactly.
        assertEquals(3, sequences(out.resolve("Not grouped.fastq")).size());

        // With mismatches allowed, ACGA joins S1, making 4. Without save-untagged, only the two
        // sample outputs are made.
        String tolerant = wb.run("run", "Demultiplex Reads", reads.toString(), "tags=Linker:2;Barcode:4;Sequence:1-1000", "barcodes=S1=ACGT;S2=TTGA",
                "allow-mismatches=true", "--out", out.toString());
        assertTrue(tolerant.contains("Output: S1 (NucleotideSequenceList, 4 sequences)"), tolerant);
        assertTrue(tolerant.contains("Outputs: 2, the action counts 2"), tolerant);
    }

    @Test
    void aStructureNeedsABarcodeAndASequenceAndTheTableValidBarcodes() throws Exception {
        // Each pair is a tag structure and the error it must give: one without a barcode tag, one
        // without a sequence tag.
        for (String[] c : new String[][]{{"Sequence:1-1000", "Select at least one barcode tag."}, {"Linker:2;Barcode:4", "Select at least one sequence tag."}}) {
            String printed = wb.run("run", "Demultiplex Reads", reads.toString(), "tags=" + c[0], "barcodes=S1=ACGT");
            assertTrue(printed.contains("Step 1: Define tags\n  Message: Error: " + c[1]), printed);
        }
        // Each table must be rejected: a 3-base barcode for a 4-base tag, a repeated sample name,
        // a repeated barcode, and a barcode containing N.
        for (String barcodes : new String[]{"S1=ACG;S2=TTGA", "S1=ACGT;S1=TTGA", "S1=ACGT;S2=ACGT", "S1=ACGN;S2=TTGA"}) {
            String printed = wb.run("run", "Demultiplex Reads", reads.toString(), "tags=Linker:2;Barcode:4;Sequence:1-1000", "barcodes=" + barcodes);
            assertTrue(printed.contains("Message: Error: The barcode table contains invalid values"), printed);
            assertTrue(printed.contains("The wizard cannot be finished"), printed);
        }
        // Leaving out the barcodes argument gives its own error.
        String empty = wb.run("run", "Demultiplex Reads", reads.toString(), "tags=Linker:2;Barcode:4;Sequence:1-1000");
        assertTrue(empty.contains("Message: Error: Enter at least one valid Barcode"), empty);
    }

    @Test
    void theWizardDefinesTheTagsImportsExportsAndPreviewsTheBarcodes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // The third row reuses ACGT under a new name, S3.
        Path table = Workbench.write(dir, "barcodes.csv", "ACGT,S1\nTTGA,S2\nACGT,S3\n");
        wb.run("gui");
        JFrame frame = wb.launcher().getManager().getCurrentMainFrame();
        Workspace workspace = wb.launcher().getManager().getWorkspaceManager().getCurrentWorkspace();
        // Opening the reads in the workspace is what lets the wizard's input list offer them.
        workspace.edit(new ClcObject[]{DataFiles.read(reads)});
        try {
            // An empty invokeAndWait returns only after the events queued before it, so the GUI
            // has settled before the menu is used.
            SwingUtilities.invokeAndWait(() -> { });
            // The click opens a modal dialog and would block the caller until it closes, so it is
            // queued with invokeLater and Gui.dialog waits for the dialog.
            SwingUtilities.invokeLater(Gui.item(frame.getJMenuBar(), "Demultiplex Reads")::doClick);
            Dialog wizard = Gui.dialog("Demultiplex Reads");
            SwingUtilities.invokeAndWait(() -> {
                Gui.all(wizard, JList.class).get(0).setSelectedIndex(0);
                Gui.button(wizard, "Next").doClick();
            });

            // The default structure is a 4 base barcode and the sequence; a 2 base linker is added and moved first.
            JList<?> tags = Gui.all(wizard, JList.class).get(0);
            assertEquals(2, tags.getModel().getSize());
            SwingUtilities.invokeLater(Gui.button(wizard, "Add")::doClick);
            Dialog define = Gui.dialog("Define tag");
            JTextField length = Gui.all(define, JTextField.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                // The first tag type is chosen with length 0, which must be refused with the
                // dialog left open and the message recorded.
                Gui.all(define, JComboBox.class).get(0).setSelectedIndex(0);
                length.setText("0");
                Gui.button(define, "OK").doClick();
            });
            assertTrue(define.isShowing());
            assertEquals("Missing input: Length of linker should be larger than 0.", last(ClcMessages.getShownMessages()));
            SwingUtilities.invokeAndWait(() -> {
                length.setText("2");
                Gui.button(define, "OK").doClick();
            });
            // The dialog closes on the event thread, so the test polls until it is gone and the
            // list holds three tags.
            Gui.waitFor(() -> !define.isShowing() && tags.getModel().getSize() == 3);
            SwingUtilities.invokeAndWait(() -> {
                // The new tag lands at index 2; two moves up put it first, giving linker, barcode,
                // sequence as on the command line.
                tags.setSelectedIndex(2);
                Gui.button(wizard, "Up").doClick();
                Gui.button(wizard, "Up").doClick();
                Gui.button(wizard, "Next").doClick();
            });

            // The imported third row repeats the first barcodes; once it is deleted the preview shows.
            choose(Gui.button(wizard, "Import"), table);
            JTable barcodes = Gui.all(wizard, JTable.class).get(0);
            Gui.waitFor(() -> barcodes.getRowCount() == 3);
            // Rendering row 2, column 0 is how the cell's tooltip for the repeated barcode is
            // read.
            JComponent cell = (JComponent) barcodes.prepareRenderer(barcodes.getCellRenderer(2, 0), 2, 0);
            assertEquals("Another sample has the same barcodes", cell.getToolTipText());
            SwingUtilities.invokeAndWait(() -> {
                barcodes.setRowSelectionInterval(2, 2);
                Gui.button(wizard, "Delete").doClick();
            });
            // Once S3 is gone, the preview matches the command-line run: 3/8 and 2/8.
            assertEquals(List.of("ACGT S1 37.5%", "TTGA S2 25.0%"), rows(barcodes));
            SwingUtilities.invokeAndWait(Gui.button(wizard, "Allow mismatches")::doClick);
            // Allowing mismatches counts ACGA under ACGT: 4/8 = 50.0%.
            assertEquals(List.of("ACGT S1 50.0%", "TTGA S2 25.0%"), rows(barcodes));

            Path exported = dir.resolve("exported.csv");
            choose(Gui.button(wizard, "Export"), exported);
            assertEquals(List.of("ACGT,S1", "TTGA,S2"), Files.readAllLines(exported));

            // Only objects opened after this count are the wizard's outputs.
            int before = workspace.getOpenedObjects().size();
            SwingUtilities.invokeAndWait(() -> Gui.button(wizard, "Next").doClick());
            SwingUtilities.invokeAndWait(() -> Gui.button(wizard, "Finish").doClick());
            List<String> outputs = new ArrayList<>();
            for (ClcObject o : workspace.getOpenedObjects().subList(before, workspace.getOpenedObjects().size())) {
                outputs.add(o.getName() + " " + ((com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList) o).size());
            }
            // S1 holds 4 reads because mismatches were allowed in the wizard.
            assertEquals(List.of("S1 4", "S2 2"), outputs);
        } finally {
            // Runs even after a failed assertion, so no dialog or frame stays open for later
            // tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /**
     * Returns the most recent shown message; an empty list throws.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Flattens each row into its cells joined by spaces, with String.valueOf so that empty cells
     * read as "null".
     */
    private static List<String> rows(JTable table) {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                cells.add(String.valueOf(table.getValueAt(r, c)));
            }
            rows.add(String.join(" ", cells));
        }
        return rows;
    }

    /** Clicks the button and picks the file in the file chooser it opens. */
    private static void choose(AbstractButton button, Path file) throws Exception {
        // The file chooser is modal, so the click is queued and Gui.chooseFile answers the chooser
        // once it shows.
        SwingUtilities.invokeLater(button::doClick);
        Gui.chooseFile(file);
    }
}
