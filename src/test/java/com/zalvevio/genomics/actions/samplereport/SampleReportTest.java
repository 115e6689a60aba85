/*
 * Checks Create Sample Report and Branch on Sample Quality on two small text reports of one
 * sample: a QC report and a mapping report. The runs pass conditions as text of the form
 * key;operator;threshold;severity, joined by '|'. They then read back the report's Quality control
 * section, listing each condition as met or not met with the measured value. Other tests check
 * refused inputs, mistyped conditions and the row model that keeps unknown items. The GUI test
 * drives the wizard's Add, Copy and Paste buttons.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.Workspace;
import com.zalvevio.genomics.base.algo.samplereport.ReportSummaryElement;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** Create Sample Report and Branch on Sample Quality, on a QC report and a mapping report of one sample. */
class SampleReportTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path qc;
    private Path mapping;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        // The first line is the report name. The QC report has 8 sequences and 45.5% GC; the
        // mapping report has 6 mapped reads and coverage 4.5.
        qc = Workbench.write(dir, "qc.txt", "reads (QC report)\n\nSummary\n  Number of sequences: 8\n  GC content: 45.5%\n");
        mapping = Workbench.write(dir, "mapping.txt", "reads (report)\n\nSummary\n  Mapped reads: 6\n  Average coverage: 4.5\n");
    }

    @Test
    void theSampleReportChecksTheConditionsAndAFailedOneTakesTheFailBranch() throws Exception {
        Path out = dir.resolve("out");
        // report-order puts the mapping report before the QC report. The items in the printed
        // table are therefore grouped under Mapping QC first.
        String printed = wb.run("run", "Create Sample Report", qc.toString(), mapping.toString(), "report-order=reads (report);reads (QC report)",
                "metrics=ngs_qc.gc;GREATER_OR_EQUAL;40;WARNING|mapping_qc.coverage;GREATER_OR_EQUAL;10;FAIL|mapping_qc.reads;LESS;3;WARNING",
                "--out", out.toString());
        // The items are grouped by report, in the order of the reports.
        assertTrue(printed.contains("  Table: Summary item |  | Threshold | When not met | \n    Mapping QC | null | null | null | null\n"
                + "    Mapped reads | LESS | 3 | WARNING | null\n    Average coverage | GREATER_OR_EQUAL | 10 | FAIL | null\n"
                + "    Sequencing QC | null | null | null | null\n    GC content | GREATER_OR_EQUAL | 40 | WARNING | null\n"), printed);
        Report report = (Report) DataFiles.read(out.resolve("reads (sample report).txt"));
        // 6 < 3 does not hold, giving WARNING; 4.5 ≥ 10 does not hold, giving FAIL; 45.5 ≥ 40
        // holds.
        assertEquals(List.of("Mapped reads < 3: not met (6) [WARNING]", "Average coverage \u2265 10: not met (4.5) [FAIL]", "GC content \u2265 40: met (45.5)"),
                report.getSections().get("Quality control"));
        // After Quality control, the sections of each input follow in report-order.
        assertEquals(List.of("Quality control", "reads (report): Summary", "reads (QC report): Summary"), new ArrayList<>(report.getSections().keySet()));

        // One unmet FAIL condition sends the sample down the Fail branch. Only that condition is
        // listed as failed; the WARNING one is not.
        String branch = wb.run("run", "Branch on Sample Quality", out.resolve("reads (sample report).txt").toString(), "--out", out.toString());
        assertTrue(branch.contains("Outputs: 1, the action counts 1"), branch);
        Report taken = (Report) DataFiles.read(out.resolve("reads (sample report) (branch).txt"));
        assertEquals(List.of("Fail"), taken.getSections().get("Branch"));
        assertEquals(List.of("Average coverage \u2265 10: not met (4.5) [FAIL]"), taken.getSections().get("Failed conditions"));
    }

    @Test
    void onlyReportsOfOneSampleAreTakenAndOnlyTheirItemsChecked() throws Exception {
        // combined is already a sample report. again shares qc's name, so it is the one refused,
        // leaving qc's 45.5.
        Path combined = Workbench.write(dir, "combined.txt", "reads (sample report)\n\nQuality control\n  GC content \u2265 40: met (45.5)\n");
        Path again = Workbench.write(dir, "again.txt", "reads (QC report)\n\nSummary\n  GC content: 30.0%\n");
        String printed = wb.run("run", "Create Sample Report", qc.toString(), combined.toString(), again.toString(),
                "metrics=ngs_qc.gc;GREATER_OR_EQUAL;40;WARNING|mapping_qc.coverage;GREATER_OR_EQUAL;10;FAIL", "--out", dir.toString());
        assertTrue(printed.contains("Refused input reads (sample report): reads (sample report) is a sample report already"), printed);
        assertTrue(printed.contains("Refused input reads (QC report): More than one report is named reads (QC report)"), printed);
        // The mapping report is not among the inputs, so its condition is dropped.
        assertTrue(printed.contains("    Sequencing QC | null | null | null | null\n    GC content | GREATER_OR_EQUAL | 40 | WARNING | null\nStep 2"), printed);
        assertEquals(List.of("GC content \u2265 40: met (45.5)"), ((Report) DataFiles.read(dir.resolve("reads (sample report).txt"))).getSections().get("Quality control"));
    }

    @Test
    void mistypedConditionsAreMessagesOfTheWizard() throws Exception {
        // BIGGER is not an operator and abc is not a number. Each whole condition is echoed in its
        // message.
        String printed = wb.run("run", "Create Sample Report", qc.toString(), "metrics=ngs_qc.gc;BIGGER;40;FAIL|ngs_qc.gc;LESS;abc;FAIL");
        assertTrue(printed.contains("  ! Not a quality condition: ngs_qc.gc;BIGGER;40;FAIL\n  ! Not a quality condition: ngs_qc.gc;LESS;abc;FAIL\n"), printed);
        // The run stops at the wizard messages with status 2.
        assertEquals(2, wb.status(), printed);
    }

    @Test
    void conditionsOnItemsNoLongerKnownAreKeptUnderUnresolvableUntilDeleted() {
        SampleReportSummaryItems items = new SampleReportSummaryItems();
        // gone.key matches no report item.
        items.setSummaryElements(List.of(ReportSummaryElement.fromString("gone.key;LESS;1;FAIL"), ReportSummaryElement.fromString("ngs_qc.gc;LESS;60;WARNING")));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getRowCount(); i++) {
            names.add(items.getRow(i).getName());
        }
        // Each group gets a header row before its items. The unknown key sits under an
        // Unresolvable header, so two conditions give four rows.
        assertEquals(List.of("Sequencing QC", "GC content", "Unresolvable", "Unresolvable: gone.key"), names);
        assertEquals(2, items.getSummaryElements().size());
        // Row 3 is the gone.key row. Removing it drops its condition and the now-empty
        // Unresolvable header, leaving two rows.
        items.removeSummaryElementRow(3);
        assertEquals(2, items.getRowCount());
        assertEquals("[ngs_qc.gc;LESS;60;WARNING]", items.getSummaryElements().toString());
    }

    @Test
    void theWizardAddsCopiesAndPastesConditions() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        wb.run("gui");
        JFrame frame = wb.launcher().getManager().getCurrentMainFrame();
        Workspace workspace = wb.launcher().getManager().getWorkspaceManager().getCurrentWorkspace();
        // Opening both reports makes them available to the wizard's first step.
        workspace.edit(new ClcObject[]{DataFiles.read(qc), DataFiles.read(mapping)});
        try {
            // Waiting for an empty task on the event thread lets events queued by edit run before
            // the menu is clicked.
            SwingUtilities.invokeAndWait(() -> { });
            // The wizard is modal, so it is opened with invokeLater and then found with
            // Gui.dialog. invokeAndWait would not return while it is shown.
            SwingUtilities.invokeLater(Gui.item(frame.getJMenuBar(), "Create Sample Report")::doClick);
            Dialog wizard = Gui.dialog("Create Sample Report");
            SwingUtilities.invokeAndWait(() -> {
                Gui.all(wizard, JList.class).get(0).setSelectionInterval(0, 1);
                Gui.button(wizard, "Next").doClick();
            });
            JTable table = Gui.all(wizard, JTable.class).get(0);
            assertEquals(0, table.getRowCount());

            // Both items of the mapping report are picked in the add dialog.
            SwingUtilities.invokeLater(Gui.button(wizard, "Add...")::doClick);
            Dialog add = Gui.dialog("Add summary item(s)");
            SwingUtilities.invokeAndWait(() -> {
                List<JList> lists = Gui.all(add, JList.class);
                // Index 1 of the first list is the mapping report, and both of its items are
                // picked in the second list.
                lists.get(0).setSelectedIndex(1);
                lists.get(1).setSelectionInterval(0, 1);
                Gui.button(add, "Add and Close").doClick();
            });
            Gui.waitFor(() -> !add.isShowing());
            assertEquals(List.of("Mapping QC", "Mapped reads", "Average coverage"), column(table));

            SwingUtilities.invokeAndWait(() -> {
                // Row 2, column 2 is the Average coverage threshold. Mapped reads keeps an empty
                // threshold.
                table.setValueAt("10", 2, 2);
                Gui.button(wizard, "Copy").doClick();
            });
            String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            // Added items default to GREATER_OR_EQUAL and WARNING. The empty threshold shows as
            // nothing between semicolons.
            assertEquals("mapping_qc.reads;GREATER_OR_EQUAL;;WARNING\nmapping_qc.coverage;GREATER_OR_EQUAL;10;WARNING", copied);

            // A pasted condition on an item the reports lack is ignored; the others are merged in.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("ngs_qc.gc;LESS;50;FAIL\nvariant.count;LESS;1;FAIL"), null);
            SwingUtilities.invokeAndWait(Gui.button(wizard, "Paste")::doClick);
            assertEquals("Some conditions ignored: Conditions referring to items available in the input reports have been added.\nOther conditions have been ignored.",
                    ClcMessages.getShownMessages().get(ClcMessages.getShownMessages().size() - 1));
            // The pasted GC condition puts the Sequencing QC group ahead of Mapping QC.
            assertEquals(List.of("Sequencing QC", "GC content", "Mapping QC", "Mapped reads", "Average coverage"), column(table));

            // The report made by Finish is the first object opened after this count.
            int before = workspace.getOpenedObjects().size();
            SwingUtilities.invokeAndWait(() -> Gui.button(wizard, "Next").doClick());
            SwingUtilities.invokeAndWait(() -> Gui.button(wizard, "Finish").doClick());
            Report report = (Report) workspace.getOpenedObjects().get(before);
            // 45.5 < 50 holds. Mapped reads has no threshold, so it gets no value. 4.5 ≥ 10 does
            // not hold and keeps the copied WARNING.
            assertEquals(List.of("GC content < 50: met (45.5)", "Mapped reads \u2265 : no value", "Average coverage \u2265 10: not met (4.5) [WARNING]"),
                    report.getSections().get("Quality control"));
        } finally {
            // Runs on failure too, so no wizard or dialog remains open for later tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    private static List<String> column(JTable table) {
        List<String> names = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            // Uses String.valueOf, so a null cell is listed as "null".
            names.add(String.valueOf(table.getValueAt(r, 0)));
        }
        return names;
    }
}
