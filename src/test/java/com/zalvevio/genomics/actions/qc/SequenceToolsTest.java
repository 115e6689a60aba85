/*
 * Runs the read tools through Workbench.run on small FASTQ and FASTA inputs and checks what they
 * print and what they write to the out folder. Every read and transcript is cut from
 * TrackData.REFERENCE, so the expected counts follow directly from the slice offsets. Some tests
 * run a tool a second time, under another action name or with changed options. That second run
 * checks repeatability, a wizard refusal or a threshold. reverseComplement builds mates and reads
 * that only match the minus strand.
 */
package com.zalvevio.genomics.actions.qc;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tools that take sequencing reads: QC, subsampling, merging pairs, fusion genes and RNA-Seq. */
class SequenceToolsTest {
    @TempDir
    Path dir;
    /**
     * Built lazily by wb(). JUnit creates a fresh test instance for each method by default, so
     * every test starts with null and gets its own Workbench on first use.
     */
    private Workbench wb;
    private Path out;
    private final String ref = TrackData.REFERENCE;

    @BeforeEach
    void start() {
        // Only resolved, not created. Each tool receives it through --out.
        out = dir.resolve("out");
    }

    private Workbench wb() throws Exception {
        if (wb == null) {
            wb = new Workbench();
        }
        return wb;
    }

    @Test
    void qcReportsCountsAndDuplicatesAndNeedsAReport() throws Exception {
        // There are two copies of GGCC and one ATAT: 12 bases, 8 of them G or C, giving 66.7% GC.
        // In Phred+33, 'I' is 40 and '5' is 20, so the mean over the reads of 40, 20 and 40 is
        // 33.3.
        Path reads = Workbench.write(dir, "reads.fastq", Workbench.fastq("a", "GGCC", 'I') + Workbench.fastq("b", "GGCC", '5') + Workbench.fastq("c", "ATAT", 'I'));
        String printed = wb().run("run", "Create Sequencing QC Report", reads.toString(), "create-dupl-seq-list=true", "--out", out.toString());
        assertTrue(printed.contains("Number of sequences: 3") && printed.contains("GC content: 66.7%") && printed.contains("Average quality: 33.3"), printed);
        assertTrue(printed.contains("4 bp: 3"), printed);
        // The duplicates list starts with read a, the first of the two GGCC reads.
        assertTrue(Files.readString(out.resolve("reads (duplicated sequences).fastq")).startsWith("@a\nGGCC\n"));
        // The same input under the other action name, with both reports switched off. The run must
        // stop at the wizard message instead of producing output.
        String none = wb().run("run", "QC for Sequencing Reads", reads.toString(), "create-graphical-report=false", "create-textual-report=false");
        assertTrue(none.contains("! Select at least one of: Graphical report, Supplementary report"), none);
    }

    @Test
    void subsampleKeepsThePairsTogetherTheSameOnEveryRun() throws Exception {
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten pairs are written interleaved: mate /1 starts at reference offset i and mate /2
            // starts fifty bases further on.
            pairs.append(Workbench.fastq("p" + i + "/1", ref.substring(i, i + 20), 'I')).append(Workbench.fastq("p" + i + "/2", ref.substring(i + 50, i + 70), 'I'));
        }
        Path reads = Workbench.write(dir, "pairs.fastq", pairs.toString());
        // 30% of ten pairs is three pairs, so the subsample holds six sequences and stays paired.
        String printed = wb().run("run", "Sample Reads", reads.toString(), "sample-size-type=SAMPLE_PERCENTAGE", "sample-percentage=30", "--out", out.toString());
        assertTrue(printed.contains("Step 1: Sample parameters\n  [Sample size]"), printed);
        assertTrue(printed.contains("pairs (subsample) (NucleotideSequenceList, 6 sequences, paired)"), printed);
        String first = Files.readString(out.resolve("pairs (subsample).fastq"));
        // The second run, under another action name, overwrites the same file. Equal content shows
        // that the sampling picks the same reads every run.
        wb().run("run", "Subsample Sequence List", reads.toString(), "sample-size-type=SAMPLE_PERCENTAGE", "sample-percentage=30", "--out", out.toString());
        assertEquals(first, Files.readString(out.resolve("pairs (subsample).fastq")));
        String[] names = first.lines().filter(l -> l.startsWith("@")).toArray(String[]::new);
        // The first two records must be mates of one pair: with /1 and /2 dropped, their names
        // agree.
        assertEquals(names[0].replace("/1", ""), names[1].replace("/2", ""));
    }

    @Test
    void overlappingMatesAreMergedAndOthersKeptAsPairs() throws Exception {
        // The fragment is 60 bases long. m/1 covers bases 0-40 and m/2 is the reverse complement
        // of bases 20-60, so the mates overlap on 20 bases and merge back to the whole fragment.
        // The far mates cover 100-130 and 200-230, do not overlap, and stay a pair.
        String fragment = ref.substring(0, 60);
        Path pairs = Workbench.write(dir, "pairs.fastq", Workbench.fastq("m/1", fragment.substring(0, 40), 'I')
                + Workbench.fastq("m/2", reverseComplement(fragment.substring(20, 60)), 'I')
                + Workbench.fastq("far/1", ref.substring(100, 130), 'I') + Workbench.fastq("far/2", reverseComplement(ref.substring(200, 230)), 'I'));
        String printed = wb().run("run", "Merge Overlapping Pairs", pairs.toString(), "--out", out.toString());
        assertTrue(printed.contains("Step 1: Alignment parameters\n  [Alignment scores]"), printed);
        // The two outputs are the merged reads and the pairs left unmerged.
        assertTrue(printed.contains("Outputs: 2, the action counts 2"), printed);
        // The merged file is FASTA. Swapping > for @ lets its header be compared with the
        // FASTQ-style name.
        assertEquals("@m\n" + fragment + "\n", Files.readString(out.resolve("pairs (merged).fa")).replace(">", "@"));
        assertTrue(Files.readString(out.resolve("pairs (not merged).fastq")).contains("@far/1\n"));
        Path single = Workbench.write(dir, "single.fastq", Workbench.fastq("s", fragment, 'I'));
        // Unpaired reads cannot fill the paired input, so the run is refused.
        String refused = wb().run("run", "Merge Overlapping Pairs", single.toString());
        assertTrue(refused.contains("The input selection is not complete: Select paired reads"), refused);
    }

    @Test
    void fusionReadsSpanTwoTranscripts() throws Exception {
        String t1 = ref.substring(0, 100);
        String t2 = ref.substring(150, 250);
        // T1 is reference bases 0-100 and T2 is bases 150-250.
        Path transcripts = Workbench.write(dir, "transcripts.fa", ">T1\n" + t1 + "\n>T2\n" + t2 + "\n");
        // f1 joins the last 30 bases of T1 to the first 20 of T2, and f2 joins the last 25 to the
        // first 25. Both therefore cross the end of T1 at 100, which is the reported breakpoint. n
        // lies inside T1 only.
        Path reads = Workbench.write(dir, "rna.fastq", Workbench.fastq("f1", t1.substring(70) + t2.substring(0, 20), 'I')
                + Workbench.fastq("f2", t1.substring(75) + t2.substring(0, 25), 'I') + Workbench.fastq("n", t1.substring(10, 50), 'I'));
        String printed = wb().run("run", "Detect and Refine Fusion Genes", reads.toString(), "transcripts=" + transcripts, "--out", out.toString());
        assertTrue(printed.contains("T1--T2 (breakpoint 100): 2 reads") && printed.contains("Fusions: 1"), printed);
        // The fusions' table, its fusion cells as the registered handler shows them.
        assertEquals("Fusion,Supporting reads\nT1--T2,2\n", Files.readString(out.resolve("rna (fusion genes).csv")));
        // Two supporting reads fall below a minimum of three, so no fusion is kept.
        String strict = wb().run("run", "Detect and Refine Fusion Genes", reads.toString(), "transcripts=" + transcripts, "minimum-reads=3");
        assertTrue(strict.contains("Fusions: 0"), strict);
    }

    @Test
    void rnaSeqCountsTheReadsOfEachTranscriptOnBothStrands() throws Exception {
        Path transcripts = Workbench.write(dir, "transcripts.fa", ">T1\n" + ref.substring(0, 100) + "\n>T2\n" + ref.substring(150, 250) + "\n");
        // a is bases 10-40 of T1 on the plus strand. b is bases 20-50 of T1, reverse complemented.
        // c is reference 160-190, which is bases 10-40 of T2.
        Path reads = Workbench.write(dir, "rna.fastq", Workbench.fastq("a", ref.substring(10, 40), 'I')
                + Workbench.fastq("b", reverseComplement(ref.substring(20, 50)), 'I') + Workbench.fastq("c", ref.substring(160, 190), 'I'));
        String printed = wb().run("run", "RNA-Seq Analysis", reads.toString(), "transcripts=" + transcripts, "--out", out.toString());
        assertTrue(printed.contains("T1: 2") && printed.contains("T2: 1") && printed.contains("Unmapped reads: 0"), printed);
        assertTrue(printed.contains("Log: RNA-Seq Analysis"), printed);
        // With the forward strand only, b no longer matches. T1 drops to 1 and b becomes the one
        // unmapped read.
        String forward = wb().run("run", "RNA-Seq Analysis", reads.toString(), "transcripts=" + transcripts, "both-strands=false");
        assertTrue(forward.contains("T1: 1") && forward.contains("Unmapped reads: 1"), forward);
    }

    /**
     * Walks the string backwards and maps each base from ACGT to TGCA. Any other character makes
     * indexOf return -1, and charAt then throws.
     */
    private static String reverseComplement(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }
}
