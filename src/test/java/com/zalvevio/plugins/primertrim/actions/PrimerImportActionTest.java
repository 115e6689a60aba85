/*
 * Imports a tab-separated file of primer pairs and checks that each pair becomes two paired
 * sequences in order. Malformed lines must fail with their 1-based line number. The tool is run
 * under two different names.
 */
package com.zalvevio.plugins.primertrim.actions;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrimerImportActionTest {
    @TempDir
    Path dir;

    @Test
    void pairsBecomeAPairedListOfPrimers() throws Exception {
        // The line starting with '#' is a header. The reverse primer of ampA is lowercase and is
        // expected back in uppercase.
        String file = Workbench.write(dir, "primers.tsv", "# name\tforward\treverse\nampA\tACGTTGCAACGT\tttgcaacgtaac\nampB\tGGCCAATT\tAATTGGCC\n").toString();
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Primer Pair Import", "primer-file=" + file, "--out", dir.toString());
        assertTrue(printed.contains("Output: primers (primer pairs) (NucleotideSequenceList, 4 sequences, paired)"), printed);
        // The forward primer gets the suffix /1 and the reverse primer gets /2, and pairs keep
        // their file order.
        assertEquals(">ampA/1\nACGTTGCAACGT\n>ampA/2\nTTGCAACGTAAC\n>ampB/1\nGGCCAATT\n>ampB/2\nAATTGGCC\n", Files.readString(dir.resolve("primers (primer pairs).fa")));
    }

    @Test
    void badLinesAreReportedWithTheirNumber() throws Exception {
        Workbench wb = new Workbench();
        String bad = Workbench.write(dir, "bad.tsv", "ok\tACGT\tTTGA\nbad\tACGXT\tAAA\n").toString();
        assertTrue(wb.run("run", "Import Primer Pairs", "primer-file=" + bad).contains("The tool failed: Primer bad has a letter that is not a nucleotide on line 2: ACGXT"));
        String short_ = Workbench.write(dir, "short.tsv", "lonely\tACGT\n").toString();
        assertTrue(wb.run("run", "Import Primer Pairs", "primer-file=" + short_).contains("The tool failed: Line 1 needs a name, a forward and a reverse primer"));
    }
}
