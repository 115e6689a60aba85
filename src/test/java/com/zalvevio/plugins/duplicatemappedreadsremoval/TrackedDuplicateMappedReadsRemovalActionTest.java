/*
 * Runs duplicate mapped read removal on six forward and reverse reads and checks which are kept,
 * which are saved as duplicates and what the report counts. The printed parameters show that one
 * difference between copies is allowed.
 */
package com.zalvevio.plugins.duplicatemappedreadsremoval;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackedDuplicateMappedReadsRemovalActionTest {
    @TempDir
    Path dir;

    @Test
    void copiesAtTheSamePlaceAndStrandWithinTheThresholdAreRemoved() throws Exception {
        // Read a is the reference copy. b is identical and c differs in one base, so both are
        // duplicates. d is at the same place on the reverse strand (flag 16). e starts at 50. f
        // differs from a in three bases.
        String reads = Workbench.write(dir, "dups.sam", "@SQ\tSN:chr1\tLN:1000\n"
                + "a\t0\tchr1\t10\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "b\t0\tchr1\t10\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "c\t0\tchr1\t10\t60\t10M\t*\t0\t0\tACGTACGTAA\t*\n"
                + "d\t16\tchr1\t10\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "e\t0\tchr1\t50\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "f\t0\tchr1\t10\t60\t10M\t*\t0\t0\tACGAAAGTAA\t*\n").toString();
        Path out = dir.resolve("out");
        String printed = new Workbench().run("run", "Remove Duplicate Mapped Reads", reads, "save-duplicates=true", "--out", out.toString());
        assertTrue(printed.contains("  [Stringency for merging reads with sequencing errors]\n    Maximum differences between copies = 1\n"), printed);
        String kept = Files.readString(out.resolve("dups (deduplicated).sam"));
        // The SAM header line is skipped. The kept reads come out as a, d, f and then e, which
        // starts at 50.
        assertEquals("a d f e", kept.lines().skip(1).map(l -> l.split("\t")[0]).reduce((x, y) -> x + " " + y).get());
        // The (?s) flag lets .* cross line ends. Duplicates must be b and then c, with nothing
        // after c.
        assertTrue(Files.readString(out.resolve("dups (duplicates).sam")).matches("(?s)@SQ.*\nb\t.*\nc\t.*"));
        assertTrue(Files.readString(out.resolve("dups (duplicate removal report).txt")).contains("Reads: 6\n  Duplicates removed: 2\n  Reads kept: 4"));
    }
}
