/*
 * Runs copy number variant detection end to end on synthetic reads and three 200 bp targets, then
 * checks the gain and loss calls, their fold changes and the report counts. A second test migrates
 * the optional-control variant of the action and checks that parameter values and locks move to
 * the renamed control key. The reads and targets helpers write their inputs into the per-test
 * temporary directory.
 */
package com.zalvevio.plugins.cnvdetection.action;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CnvDetectionActionTest {
    @TempDir
    Path dir;

    /** A reads track with the given numbers of 20 bp reads in the three targets. */
    private String reads(String name, int... perTarget) throws Exception {
        // All reads go to one 5000 bp chromosome, so every target lies on chr1.
        StringBuilder sam = new StringBuilder("@SQ\tSN:chr1\tLN:5000\n");
        int n = 0;
        for (int t = 0; t < perTarget.length; t++) {
            for (int i = 1; i <= perTarget[t]; i++) {
                // Read i of target t starts at t*1000+100+i. For example, the first read of target
                // 1 starts at 1101. All 20 bp reads therefore lie inside the target spanning
                // t*1000+101..t*1000+300, even with 40 reads. Read names are numbered across all
                // targets, so they stay unique.
                sam.append("r").append(++n).append("\t0\tchr1\t").append(t * 1000 + 100 + i).append("\t60\t20M\t*\t0\t0\tACGTACGTACGTACGTACGT\t*\n");
            }
        }
        return Workbench.write(dir, name + ".sam", sam.toString()).toString();
    }

    private String targets() throws Exception {
        return Workbench.write(dir, "targets.gff", "##gff-version 3\n##sequence-region chr1 1 5000\n"
                + "chr1\t.\ttarget\t101\t300\t.\t+\t.\tName=t1\nchr1\t.\ttarget\t1101\t1300\t.\t+\t.\tName=t2\nchr1\t.\ttarget\t2101\t2300\t.\t+\t.\tName=t3\n").toString();
    }

    @Test
    void targetsWithAShareOfTheReadsPastTheFoldChangeAreCalled() throws Exception {
        Path out = dir.resolve("out");
        // The case has 10, 40 and 10 reads and the controls have 20/20/20 and 20/20/0. Expected
        // fold changes equal the case's share of reads divided by the mean control share. For t1
        // that is (10/60)/((1/3+1/2)/2)=0.40. For t2 it is (40/60)/(5/12)=1.60. For t3 it is
        // (1/6)/((1/3+0)/2)=1.0.
        String printed = new Workbench().run("run", "Copy Number Variant Detection (CNVs)", reads("case", 10, 40, 10), "targetRegionsKey=" + targets(),
                "controlMappingsKey=" + reads("control", 20, 20, 20) + "," + reads("control2", 20, 20, 0), "minimumCoverageKey=5", "--out", out.toString());
        String gff = Files.readString(out.resolve("case (CNVs).gff"));
        assertTrue(gff.contains("chr1\t.\tCNV\t101\t300\t.\t.\t.\tName=t1;Call=Loss;Fold change=0.40\n"), gff);
        assertTrue(gff.contains("chr1\t.\tCNV\t1101\t1300\t.\t.\t.\tName=t2;Call=Gain;Fold change=1.60\n"), gff);
        // t3, with a fold change of 1.0, must not appear in the output at all.
        assertTrue(!gff.contains("t3"), gff);
        assertTrue(Files.readString(out.resolve("case (CNV report).txt")).contains("Gains: 1\n  Losses: 1\n  Targets with low control coverage: 0"), printed);
    }

    @Test
    void optionalCnvStepsBecomeCnvStepsWithTheControlsAndTheirLock() throws Exception {
        // An argument starting with "lock:" sets the lock state of the named parameter, while the
        // other key=value arguments set its value.
        String printed = new Workbench().run("migrate", "com.zalvevio.plugins.cnvdetection.action.OptionalCnvDetectionAction",
                "cnv_detection.targetRegionsKey=" + targets(), "cnv_detection.optionalControlMappingsKey=" + reads("control", 1, 1, 1),
                "lock:cnv_detection.optionalControlMappingsKey=LOCKED", "lock:cnv_detection.targetRegionsKey=ENDUSER");
        assertTrue(printed.contains("to com.zalvevio.plugins.cnvdetection.action.CNVDetectionAction: done"), printed);
        // The control mapping is printed by its file's base name, "control", not by its path.
        assertTrue(printed.contains("parameter cnv_detection.controlMappingsKey = control\n"), printed);
        assertTrue(printed.contains("parameter cnv_detection.targetRegionsKey = targets\n"), printed);
        assertTrue(printed.contains("lock cnv_detection.controlMappingsKey = LOCKED\n"), printed);
        assertTrue(printed.contains("lock cnv_detection.targetRegionsKey = ENDUSER\n"), printed);
    }
}
