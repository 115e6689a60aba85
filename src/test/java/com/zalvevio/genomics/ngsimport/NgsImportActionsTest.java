/*
 * Drives each NGS read importer by its menu name through the Workbench harness, using small FASTQ,
 * FASTA and SAM files in a temporary folder. Each test checks the printed output summary, the
 * saved read files, or the refusal the wizard prints. run appends the out folder to every call,
 * and saved reads a file back from that folder. refused bundles the three checks made when a
 * wizard can't finish: status 2, the indented message, and the closing line. reads builds a
 * two-record FASTQ whose headers carry the mate number.
 */
package com.zalvevio.genomics.ngsimport;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NgsImportActionsTest {
    @TempDir
    Path dir;
    private Workbench wb;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
    }

    private String file(String name, String text) throws Exception {
        return Workbench.write(dir, name, text).toString();
    }

    /** Two reads per file; the second read of the first file failed the instrument's filter. */
    private String reads(String name, int mate) throws Exception {
        // Records a and b have the same names in both mate files, so the files pair record by
        // record; b's quality ends in ## in every file.
        return file(name, "@a " + mate + ":N:0:1\nACGTACGT\n+\nIIIIIIII\n@b " + mate + ":" + (mate == 1 ? "Y" : "N") + ":0:1\nGGCCTTAA\n+\nIIIIII##\n");
    }

    private String run(String action, String... args) throws Exception {
        // List.of gives an immutable list, so it is copied into an ArrayList before the arguments
        // and the out option are appended.
        List<String> all = new ArrayList<>(List.of("run", action));
        all.addAll(List.of(args));
        all.addAll(List.of("--out", dir.resolve("out").toString()));
        return wb.run(all.toArray(new String[0]));
    }

    private String saved(String name) throws Exception {
        return Files.readString(dir.resolve("out").resolve(name));
    }

    private void refused(String printed, String message) {
        assertEquals(2, wb.status(), printed);
        // The message must appear as a whole indented line, not merely as part of another line.
        assertTrue(printed.contains("  ! " + message + "\n"), printed);
        assertTrue(printed.contains("The wizard cannot be finished"), printed);
    }

    @Test
    void theNgsImportGroupHoldsTheImporters() throws Exception {
        String menu = wb.run("menu");
        // The expected tree fixes both the grouping and the order of the importers, each shown
        // with its action id in brackets.
        assertTrue(menu.contains("    + NGS Import\n      + (illumina_importer_group)\n        - Illumina [IlluminaNgsImportAction]\n"
                + "      + (ngs_reads_importers)\n        - Element Bio [ngs_import_element_Action]\n        - Ion Torrent [IonTorrentNgsImportAction]\n"
                + "        - MGI/BGI [ngs_import_mgi_bgi_Action]\n        - Singular [ngs_import_singular_Action]\n        - Ultima [ngs_import_ultima_Action]\n"
                + "      + (pacbio_importers)\n        - PacBio Long Reads [PacBioNgsImportAction]\n        - PacBio Onso [ngs_import_pacbio_onso_Action]\n"
                + "      + (fasta_importer_group)\n        - Fasta Read Files [FastaNgsImportAction]\n      + (sanger_importer_group)\n"
                + "        - Sanger [SangerNgsImportAction]\n      - SAM/BAM/CRAM Mapping Files [SamNgsImportAction]\n"), menu);
    }

    @Test
    void elementBioPairsTheMatesOfTwoFiles() throws Exception {
        // Each file adds two reads and the result is paired, 4 reads in all, with the
        // failed-flagged b still counted. Both files' first read is ACGTACGT, so the saved list
        // starts with the two mates of a side by side.
        String printed = run("Element Bio", reads("S1_R1.fastq", 1), reads("S1_R2.fastq", 2), "paired=true");
        assertTrue(printed.contains("Output: S1_R1 (NucleotideSequenceList, 4 sequences, paired)"), printed);
        assertTrue(saved("S1_R1.fastq").startsWith("@a\nACGTACGT\n+\nIIIIIIII\n@a\nACGTACGT\n"), saved("S1_R1.fastq"));
        // A single file can't supply both mates, so a paired import of it is refused.
        refused(run("Element Bio", reads("S2_R1.fastq", 1), "paired=true"), "Paired reads come in two files each: S2_R1.fastq has no mate file");
    }

    @Test
    void illuminaTrimsOnlyPipeline15To17ReadsAndDropsFailedPairs() throws Exception {
        // The qualities are Phred+64, where h is 40 and B is 2, and read b of R1 carries the Y
        // failed flag.
        String r1 = file("T_R1.fastq", "@a 1:N:0:1\nACGTACGT\n+\nhhhhhhBB\n@b 1:Y:0:1\nGGCCTTAA\n+\nhhhhhhhh\n");
        String r2 = file("T_R2.fastq", "@a 2:N:0:1\nTTTTGGGG\n+\nhhhhhhhh\n@b 2:N:0:1\nCCCCAAAA\n+\nhhhhhhhh\n");
        // With ILLUMINA_TRIM and trim, the trailing B bases of read a are cut (8 to 6 bases) and
        // pair b is dropped along with its failed R1 read. Qualities are saved as Phred+33, so 40
        // becomes I.
        String printed = run("Illumina", r1, r2, "paired=true", "quality-score=ILLUMINA_TRIM", "trim=true");
        assertTrue(printed.contains("Output: T_R1 (NucleotideSequenceList, 2 sequences, paired)"), printed);
        assertEquals("@a\nACGTAC\n+\nIIIIII\n@a\nTTTTGGGG\n+\nIIIIIIII\n", saved("T_R1.fastq"));
        // The view stores no trimming for any other encoding, whatever is asked.
        run("Illumina", r1, r2, "paired=true", "quality-score=PHRED64", "trim=true");
        // Read as PHRED64 without trimming, the same B qualities keep their value of 2 and are
        // saved as #.
        assertTrue(saved("T_R1.fastq").startsWith("@a\nACGTACGT\n+\nIIIIII##\n"), saved("T_R1.fastq"));
        // A custom reads option that names R1 twice makes the step's values unusable.
        String wrong = run("Illumina", r1, r2, "use-reads-options=true", "reads-options=R1,R1");
        assertTrue(wrong.contains("  Message: Error: Custom reads options is repeating the read designation R1\n"), wrong);
        assertTrue(wrong.contains("  ! The step's values can't be used\n"), wrong);
    }

    @Test
    void illuminaCustomReadsOptionsPairTheFilesOfASample() throws Exception {
        // R1 and R3 are declared as the two mates, so the pair is joined and named P_001 with the
        // read designation removed. remove-failed-reads=false keeps all four reads.
        String printed = run("Illumina", reads("P_R1_001.fastq", 1), reads("P_R3_001.fastq", 2), "use-reads-options=true", "reads-options=R1,R3",
                "remove-failed-reads=false");
        assertTrue(printed.contains("Output: P_001 (NucleotideSequenceList, 4 sequences, paired)"), printed);
    }

    @Test
    void fastaReadFilesArePairedWithoutQualities() throws Exception {
        // Pairs are interleaved by name, x then y, with each read from f_1 followed by its mate
        // from f_2.
        String printed = run("Fasta Read Files", file("f_1.fa", ">x\nACGT\n>y\nGGCC\n"), file("f_2.fa", ">x\nTTTT\n>y\nAAAA\n"), "paired=true");
        assertTrue(printed.contains("Output: f_1 (NucleotideSequenceList, 4 sequences, paired)"), printed);
        assertEquals(">x\nACGT\n>x\nTTTT\n>y\nGGCC\n>y\nAAAA\n", saved("f_1.fa"));
        refused(run("Fasta Read Files", file("g_1.fa", ">x\nACGT\n"), "paired=true"), "Paired reads come in two files each: g_1.fa has no mate file");
    }

    @Test
    void ionTorrentReadsFastqAndUnalignedSam() throws Exception {
        // Flag 4 marks the read as unmapped; the SAM file and the FASTQ file each give their own
        // list.
        String sam = file("ion.sam", "@HD\tVN:1.6\nion1\t4\t*\t0\t0\t*\t*\t0\t0\tACGTTGCA\tIIIIIIII\n");
        String printed = run("Ion Torrent", reads("ion1.fastq", 1), sam);
        assertTrue(printed.contains("Output: ion (NucleotideSequenceList, 1 sequences)"), printed);
        assertTrue(printed.contains("Output: ion1 (NucleotideSequenceList, 2 sequences)"), printed);
        refused(run("Ion Torrent"), "No files selected");
    }

    @Test
    void mgiBgiJoinsTheLanesOfASample() throws Exception {
        // Lanes L001 and L002 of sample A are merged into one list named A, holding 2 plus 2
        // reads.
        String printed = run("MGI/BGI", reads("A_L001_R1.fastq", 1), reads("A_L002_R1.fastq", 1), "join-lanes=true");
        assertTrue(printed.contains("Output: A (NucleotideSequenceList, 4 sequences)"), printed);
        // Three files for one sample can't be split into mate pairs, so a paired lane join is
        // refused.
        refused(run("MGI/BGI", reads("B_L001_R1.fastq", 1), reads("B_L001_R2.fastq", 2), reads("B_L002_R1.fastq", 1), "join-lanes=true", "paired=true"),
                "Paired reads come in two files each: sample B has 3 files");
    }

    @Test
    void pacBioLongReadsMakeOneListPerFile() throws Exception {
        // With hifi-reads=true the importer still makes one list per input, whether FASTA or
        // FASTQ.
        String printed = run("PacBio Long Reads", file("long.fa", ">z\nACGTACGTACGT\n"), reads("long2.fastq", 1), "hifi-reads=true");
        assertTrue(printed.contains("Output: long (NucleotideSequenceList, 1 sequences) saved as"), printed);
        assertTrue(printed.contains("Output: long2 (NucleotideSequenceList, 2 sequences) saved as"), printed);
        // A path that doesn't exist fails the file check before any import starts.
        refused(run("PacBio Long Reads", dir.resolve("missing.fastq").toString()), "Not all of the selected files can be read");
    }

    @Test
    void pacBioOnsoImportsTwoFilesSingly() throws Exception {
        // Without paired=true, the R1 and R2 files become two separate outputs.
        String printed = run("PacBio Onso", reads("o_R1.fastq", 1), reads("o_R2.fastq", 2));
        assertTrue(printed.contains("Outputs: 2"), printed);
        refused(run("PacBio Onso", reads("p_R1.fastq", 1), "paired=true"), "Paired reads come in two files each: p_R1.fastq has no mate file");
    }

    @Test
    void sangerDiscardsQualityScoresOnRequest() throws Exception {
        // Discarding quality scores saves FASTA that keeps the names and bases.
        run("Sanger", reads("t1.fastq", 1), reads("t2.fastq", 2), "discard-quality-scores=true");
        assertEquals(0, wb.status());
        assertEquals(">a\nACGTACGT\n>b\nGGCCTTAA\n", saved("t1.fa"));
        refused(run("Sanger", reads("t3.fastq", 1), "paired=true"), "Paired reads come in two files each: t3.fastq has no mate file");
    }

    @Test
    void singularDiscardsReadNamesOnRequest() throws Exception {
        // With names discarded, every header is an empty @.
        run("Singular", reads("s1.fastq", 1), reads("s2.fastq", 2), "discard-read-names=true");
        assertTrue(saved("s2.fastq").startsWith("@\nACGTACGT\n"), saved("s2.fastq"));
        refused(run("Singular"), "No files selected");
    }
}
