/*
 * Tests the Trim Reads action in two ways: on the command line through Workbench.run, and by
 * building its wizard by hand to read the adapter step's preview table. The reads() helper writes
 * four single reads, each made to meet one trimming rule. good is 30 high-quality bases. tail ends
 * in six low-quality bases. adapter is 20 bases followed by ADAPTER. short is 10 bases, below the
 * min-length=15 used in the tests.
 */
package com.zalvevio.genomics.actions.trim;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JTable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrimAlgoActionTest {
    @TempDir
    Path dir;

    private static final String ADAPTER = "AGATCGGAAGAGC";

    private Path reads() throws Exception {
        return Workbench.write(dir, "reads.fastq",
                Workbench.fastq("good", "ACGTACGTACGTACGTACGTACGTACGTAC", 'I')
                        + "@tail\nACGTACGTACGTACGTACGTACGTACGTAC\n+\nIIIIIIIIIIIIIIIIIIIIIIII######\n"
                        + Workbench.fastq("adapter", "ACGTACGTACGTACGTACGT" + ADAPTER, 'I')
                        + Workbench.fastq("short", "ACGTACGTAC", 'I'));
    }

    @Test
    void trimsAndFiltersAndCountsTheOutputsAsTheActionDoes() throws Exception {
        // p/1 and p/2 are both 24 bases and stay a pair. q/2 is only 4 bases and is discarded,
        // which leaves q/1 without its mate, so q/1 is written to the broken pairs list.
        Path pairs = Workbench.write(dir, "pairs.fastq", Workbench.fastq("p/1", "ACGTACGTACGTACGTACGTACGT", 'I')
                + Workbench.fastq("p/2", "TTTTACGTACGTACGTACGTACGT", 'I') + Workbench.fastq("q/1", "ACGTACGTACGTACGTACGTACGT", 'I')
                + Workbench.fastq("q/2", "ACGT", 'I'));
        Path adapters = Workbench.write(dir, "adapters.csv", "Name,Sequence\nTruSeq," + ADAPTER + "\n");
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Trim Reads", reads().toString(), pairs.toString(), "save-discarded=true", "min-length=15",
                "trim-adapter-list=" + adapters, "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        for (String step : new String[]{"Quality trimming", "Adapter trimming", "Homopolymer trimming", "Sequence trimming", "Sequence filtering", "Result handling"}) {
            assertTrue(printed.contains(": " + step + "\n"), step + " in " + printed);
        }
        // One trimmed list per input, one for the paired list's broken pairs, one for the discarded reads.
        assertTrue(printed.contains("Outputs: 4, the action counts 4"), printed);
        String trimmed = Files.readString(out.resolve("reads (trimmed).fastq"));
        assertTrue(trimmed.contains("@good\nACGTACGTACGTACGTACGTACGTACGTAC\n"), trimmed);
        // The six trailing '#' bases of tail are cut by quality trimming, leaving 24 bases.
        assertTrue(trimmed.contains("@tail\nACGTACGTACGTACGTACGTACGT\n"), trimmed);
        // The 13-base adapter is removed, leaving the 20 read bases, which is still above
        // min-length=15.
        assertTrue(trimmed.contains("@adapter\nACGTACGTACGTACGTACGT\n"), trimmed);
        assertTrue(Files.readString(out.resolve("Discarded sequences.fastq")).contains("@short\n"));
        assertTrue(Files.readString(out.resolve("pairs (broken pairs).fastq")).contains("@q/1\n"));
    }

    @Test
    void badValuesAreReportedByTheWizard() throws Exception {
        Workbench wb = new Workbench();
        // A quality limit of 2 is above its maximum of 1, and -1 is below the minimum length of 0.
        // The wizard reports both, so the run stops with status 2 before trimming.
        String printed = wb.run("run", "Trim Reads", reads().toString(), "quality-limit=2", "min-length=-1");
        assertEquals(2, wb.status());
        assertTrue(printed.contains("! Quality limit must be at most 1, was 2.0"), printed);
        assertTrue(printed.contains("! Discard reads below length must be at least 0, was -1"), printed);
        assertTrue(printed.contains("The wizard cannot be finished"), printed);
    }

    @Test
    void adapterStepPreviewCountsMatchesOnTheSelectedReads() throws Exception {
        Workbench wb = new Workbench();
        AlgoAction action = (AlgoAction) wb.launcher().findAction("Trim Reads");
        Algo algo = action.createAlgo();
        ClcObject reads = DataFiles.read(reads());
        ClcObject adapters = DataFiles.read(Workbench.write(dir, "a.csv", "Name,Sequence\nTruSeq," + ADAPTER + "\nOther,GGGGGGGGGG\n"));
        // The adapter list is set as a parameter before the wizard is built, so the adapter step's
        // preview has adapters to search for.
        algo.getParameters().putValue("trim.trim-adapter-list", com.zalvevio.api.base.algorithm.parameter.ClcUrlBean.of(adapters));
        ClcWizardStepModel step = action.getFirstStep(algo.getParameters(), null);
        // The wizard model supplies the input reads to its steps. Its current step is moved to the
        // step after the first, the adapter step, before that step's view is asked for its
        // preview.
        new AlgoAction.AlgoWizardModel(wb.launcher().getManager(), step, algo, algo.getParameters(), new ClcObject[]{reads}).setCurrentStep(step.next());
        AlgoWizardStepModel adapterStep = (AlgoWizardStepModel) step.next();
        adapterStep.getView().updateUI();
        JTable table = Gui.all(adapterStep.getView().getUI(), JTable.class).get(0);
        // Two adapters and a total row: TruSeq is found in one read and removes 13 nucleotides.
        assertEquals(3, table.getRowCount());
        assertEquals("TruSeq", table.getValueAt(0, 0));
        assertEquals("1", table.getValueAt(0, 1));
        // Column 3 holds the nucleotides removed. 13 is the length of ADAPTER, cut once from the
        // read named adapter.
        assertEquals("13", table.getValueAt(0, 3));
        assertEquals("Total", table.getValueAt(2, 0));
    }
}
