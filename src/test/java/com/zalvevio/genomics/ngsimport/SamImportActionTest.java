/*
 * Imports small mapping files through the SAM/BAM/CRAM and Ultima importers and checks the
 * reference status table, the mapped and unmapped outputs, and the refusals. files writes chr1 and
 * chr2 into refs.fa and chr3 into extra.fa, all cut from one 40-base sequence, plus two mapping
 * files. File a maps reads to a reference called 1 that has chr1's length, to chr2, and to chr3,
 * which is known only by its UR link, and it also holds one unmapped read. File b holds a single
 * chr2 read. read builds one full-match SAM line with MAPQ 60 and all-I qualities.
 */
package com.zalvevio.genomics.ngsimport;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SamImportActionTest {
    @TempDir
    Path dir;

    private static final String CHR1 = Workbench.reference(40);
    /**
     * chr2 is the first 30 bases of chr1 and chr3 is bases 11 to 30, so every read cut from them
     * below matches its reference exactly.
     */
    private static final String CHR2 = CHR1.substring(0, 30);
    private static final String CHR3 = CHR1.substring(10, 30);

    private static String read(String name, int flag, String ref, int pos, String bases) {
        return name + "\t" + flag + "\t" + ref + "\t" + pos + "\t60\t" + bases.length() + "M\t*\t0\t0\t" + bases + "\t" + "I".repeat(bases.length()) + "\n";
    }

    /** Reference 1 is chr1 under another name; chr3 has a link to a FASTA file. */
    private Path[] files(String extension) throws Exception {
        Workbench.write(dir, "refs.fa", ">chr1\n" + CHR1 + "\n>chr2\n" + CHR2 + "\n");
        Workbench.write(dir, "extra.fa", ">chr3\n" + CHR3 + "\n");
        // refs.fa has no sequence named 1, but one matches its length of 40 as chr1. chr3 is
        // listed with a UR link to extra.fa, which is not among the chosen references.
        Path a = Workbench.write(dir, "a." + extension, "@HD\tVN:1.6\n@SQ\tSN:1\tLN:40\n@SQ\tSN:chr2\tLN:30\n@SQ\tSN:chr3\tLN:20\tUR:file:extra.fa\n"
                + read("m1", 0, "1", 3, CHR1.substring(2, 12)) + read("m2", 16, "chr2", 5, CHR2.substring(4, 12))
                + read("m3", 0, "chr3", 1, CHR3.substring(0, 5)) + read("u1", 4, "*", 0, "ACGTAC"));
        Path b = Workbench.write(dir, "b." + extension, "@HD\tVN:1.6\n@SQ\tSN:chr2\tLN:30\n" + read("n1", 0, "chr2", 1, CHR2.substring(0, 10)));
        return new Path[]{a, b};
    }

    @Test
    void samFilesAreMappedToTheMatchingReferences() throws Exception {
        Path[] f = files("sam");
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "SAM/BAM/CRAM Mapping Files", f[0].toString(), f[1].toString(), "references=" + dir.resolve("refs.fa"), "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        // chr3 is only linked, so its read m3 joins u1 in the unmapped list (2 sequences), and a
        // maps 2 reads on 2 references. The saved a.sam names the reference chr1 instead of 1.
        assertTrue(printed.contains("  Table: Name | Length (bp) | Status\n    chr3 | 20 | Download link available\n    chr2 | 30 | OK\n    1 | 40 | OK (using chr1)\n"), printed);
        assertTrue(printed.contains("Output: a (ReadMappingObject, 2 mapped reads on 2 references)"), printed);
        assertTrue(printed.contains("Output: a (unmapped reads) (NucleotideSequenceList, 2 sequences)"), printed);
        assertTrue(printed.contains("Output: b (ReadMappingObject, 1 mapped reads on 1 references)"), printed);
        assertTrue(Files.readString(out.resolve("a.sam")).contains("m1\t0\tchr1\t3\t"), Files.readString(out.resolve("a.sam")));

        // With download-references the linked chr3 is marked Will download and m3 is mapped too,
        // giving 3 reads on 3 references.
        printed = wb.run("run", "SAM/BAM/CRAM Mapping Files", f[0].toString(), "references=" + dir.resolve("refs.fa"), "download-references=true");
        assertTrue(printed.contains("    chr3 | 20 | Will download\n"), printed);
        assertTrue(printed.contains("Output: a (ReadMappingObject, 3 mapped reads on 3 references)"), printed);
    }

    @Test
    void referencesOfTheSameNameAreRefused() throws Exception {
        Path[] f = files("sam");
        // refs.fa and again.fa both hold a chr2, so the reference step can't finish.
        Workbench.write(dir, "again.fa", ">chr2\n" + CHR2 + "\n");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "SAM/BAM/CRAM Mapping Files", f[1].toString(), "references=" + dir.resolve("refs.fa") + "," + dir.resolve("again.fa"));
        assertEquals(2, wb.status(), printed);
        assertTrue(printed.contains("  MESSAGE: The selected references hold more than one sequence named chr2."), printed);
        assertTrue(printed.contains("  ! The step can't be finished\n"), printed);
    }

    @Test
    void ultimaCramFilesAreImportedAndLengthErrorsStopTheWizard() throws Exception {
        Path[] f = files("cram");
        Workbench wb = new Workbench();
        // The same inputs give three outputs: a's mapping, a's unmapped reads and b's mapping.
        String printed = wb.run("run", "Ultima", f[0].toString(), f[1].toString(), "references=" + dir.resolve("refs.fa"), "--out", dir.resolve("out").toString());
        assertEquals(0, wb.status(), printed);
        assertTrue(printed.contains("Outputs: 3"), printed);
        // Dropping chr2's first base makes it 29 bases long against the header's 30, which the
        // table flags and the wizard refuses.
        Workbench.write(dir, "short.fa", ">chr2\n" + CHR2.substring(1) + "\n");
        printed = wb.run("run", "Ultima", f[1].toString(), "references=" + dir.resolve("short.fa"));
        assertEquals(2, wb.status(), printed);
        assertTrue(printed.contains("    chr2 | 30 | Error: lengths differ\n  MESSAGE: Please resolve the errors in the table\n"), printed);
    }
}
