/*
 * Runs the track conversion and track-building tools by name through a Workbench and checks both
 * the printed summary and the files saved to the output folder. Inputs come from TrackData helpers
 * or inline text. A new Workbench and output path are made before each test. run saves results to
 * that folder. Direct wb.run calls without --out are used where only validation messages matter.
 * In the printed text, lines starting with "  ! " carry parameter errors, and "Refused input"
 * marks a rejected input.
 */
package com.zalvevio.genomics.gis;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackToolsTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path out;

    /**
     * Recreated for every test so no workbench state carries over between tests.
     */
    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        out = dir.resolve("out");
    }

    /**
     * Used when outputs must be saved: passes the shared out folder to runTool along with the tool
     * name and its parameters.
     */
    private String run(String... args) throws Exception {
        return wb.runTool(out, args);
    }

    @Test
    void readMappingsBecomeASequenceTrackAndAReadsTrack() throws Exception {
        TrackData.sequenceTrack(dir);
        // The single read r1 starts at 1-based position 11 with CIGAR 20M. Its bases are REFERENCE
        // indices 10 to 29, which are 1-based positions 11 to 30, so the read matches the
        // reference exactly.
        Path sam = Workbench.write(dir, "mapped.sam", "@SQ\tSN:chr1\tLN:300\tUR:file:ref.fa\nr1\t0\tchr1\t11\t60\t20M\t*\t0\t0\t"
                + TrackData.REFERENCE.substring(10, 30) + "\t*\n");
        String printed = run("Convert to Tracks", sam.toString());
        assertTrue(printed.contains("Output: mapped (Reference Sequence) (SymbolTrack, sequences of 1 chromosomes)"), printed);
        assertTrue(printed.contains("Output: mapped (Reads) (MatchTrack, 1 items)"), printed);
        // The reference part is saved as a one-record FASTA holding the whole of REFERENCE under
        // chr1.
        assertEquals(">chr1\n" + TrackData.REFERENCE + "\n", Files.readString(out.resolve("mapped (Reference Sequence).track.fa")));
        assertTrue(Files.readString(out.resolve("mapped (Reads).sam")).contains("r1\t0\tchr1\t11\t60\t20M\t"));
    }

    @Test
    void annotationTracksNeedAtLeastOneTypeAndTheTypesOfTheInput() throws Exception {
        Path fasta = Workbench.write(dir, "two.fa", ">b\nACGT\n>a\nGGCC\n");
        // Only validation messages are checked here. First no annotation type is given. Then a
        // type is given that the input lacks; the FASTA input has no annotation types at all,
        // hence the empty list in the message.
        String printed = wb.run("run", "Convert to Tracks", fasta.toString(), "create-annotation-tracks=true");
        assertTrue(printed.contains("  ! Select at least one annotation type"), printed);
        printed = wb.run("run", "Convert to Tracks", fasta.toString(), "create-annotation-tracks=true", "annotation-types=Gene");
        assertTrue(printed.contains("  ! Gene is not one of []"), printed);
        // With sorting on, record a is written before b, although b comes first in the input file.
        printed = run("Convert to Tracks", fasta.toString(), "sort-chromosomes=true");
        assertEquals(">a\nGGCC\n>b\nACGT\n", Files.readString(out.resolve("two (Reference Sequence).track.fa")));
    }

    @Test
    void tracksBecomeSequencesWithTheirAnnotationsOrAReadMapping() throws Exception {
        Path genes = TrackData.annotations(dir, "genes.gff", "Gene 11 130 Name=GENE1");
        // A sequence track plus a gene annotation track combine into one sequence list. A reads
        // track on its own becomes a read mapping.
        String printed = run("Convert from Tracks", TrackData.sequenceTrack(dir).toString(), genes.toString());
        assertTrue(printed.contains("Output: ref (sequences) (NucleotideSequenceList, 1 sequences)"), printed);
        printed = run("Convert from Tracks", TrackData.readsTrack(dir).toString());
        assertTrue(printed.contains("Output: reads (read mapping) (ReadMappingObject, 4 mapped reads on 1 references)"), printed);
        // Passing the same sequence track twice gets the second copy refused.
        printed = wb.run("run", "Convert from Tracks", dir.resolve("ref.track.fa").toString(), dir.resolve("ref.track.fa").toString());
        assertTrue(printed.contains("Refused input ref"), printed);
    }

    @Test
    void oldTrackSetsBecomeTrackLists() throws Exception {
        TrackData.sequenceTrack(dir);
        TrackData.variants(dir, "calls.vcf", 21);
        // The old track set lists track files by name; both files sit in the same folder. The
        // converted list keeps the same two names in the same order.
        Path set = Workbench.write(dir, "old.trackset", "ref.track.fa\ncalls.vcf\n");
        String printed = run("Convert Old Genomics Gateway Data", set.toString());
        assertTrue(printed.contains("Output: old (converted) (TrackList, tracks [ref, calls])"), printed);
        assertEquals("ref.track.fa\ncalls.vcf\n", Files.readString(out.resolve("old (converted).tracklist")));
    }

    @Test
    void aTrackListShowsTheChosenTracks() throws Exception {
        String printed = run("Create Track List", TrackData.sequenceTrack(dir).toString(), TrackData.variants(dir, "calls.vcf", 21).toString());
        assertTrue(printed.contains("Output: Track List (TrackList, tracks [ref, calls])"), printed);
    }

    @Test
    void expressionValuesArePlacedOnTheGenes() throws Exception {
        Path genes = TrackData.annotations(dir, "genes.gff", "Gene 11 130 Name=GENE1", "Gene 141 260 Name=GENE2");
        Path sample = Workbench.write(dir, "sample.gexp", "GENE1\t12.5\nGENE3\t1.0\n");
        run("Create Track from Expression Sample", sample.toString(), "gene-track=" + genes);
        // GENE1's value 12.5 is placed on its gene interval 11 to 130. GENE3 has no gene in the
        // track.
        assertTrue(Files.readString(out.resolve("sample (expression).expr")).endsWith("chr1\t11\t130\tGENE1\t12.5\n"));
        Path exons = TrackData.annotations(dir, "exons.gff", "exon 11 40 Name=e1");
        String printed = wb.run("run", "Create Track from Expression Sample", sample.toString(), "gene-track=" + exons);
        // A track holding only exons is not accepted as the gene track.
        assertTrue(printed.contains("  ! Gene track: exons can't be chosen: exons: Select a gene track"), printed);
    }

    @Test
    void gcContentIsCountedInAnOddWindow() throws Exception {
        Path track = Workbench.write(dir, "gc.track.fa", ">chr1\nAAAAGGGG\n");
        run("Create GC Content Graph", track.toString(), "window-size=3");
        // Worked through AAAAGGGG with window 3: the window centred at 0-based position 3 holds
        // AAG (1/3 GC), and the one at 4 holds AGG (2/3). Positions where a full window is AAA or
        // GGG give 0.0 or 1.0. The end positions 0 and 7, where no full window fits, take the
        // value of their neighbour.
        assertEquals("##sequence-region chr1 1 8\nchr1\t0\t3\t0.0\nchr1\t3\t4\t0.3333333333333333\nchr1\t4\t5\t0.6666666666666666\nchr1\t5\t8\t1.0\n",
                Files.readString(out.resolve("gc (GC content).bedgraph")));
        // An even width of 4 is refused before any output is made.
        String printed = wb.run("run", "Create GC Content Graph", track.toString(), "window-size=4");
        assertTrue(printed.contains("  ! Window size must be odd, was 4"), printed);
    }

    @Test
    void mappingGraphsShowCoverageAndPairDistance() throws Exception {
        String printed = run("Create Mapping Graph", TrackData.readsTrack(dir).toString(), "paired-end-distance=true", "reverse-read-coverage=true");
        // Three outputs: read coverage, which is on unless turned off as below, plus the two
        // graphs switched on.
        assertTrue(printed.contains("Outputs: 3"), printed);
        // The reverse mate of the pair p1 and the reverse read s2.
        assertTrue(Files.readString(out.resolve("reads (Reverse read coverage).bedgraph")).contains("chr1\t10\t30\t1.0\nchr1\t30\t130\t0.0\nchr1\t130\t160\t1.0\n"));
        // Coverage is 2 from 95 to 105 and 1 for the next two bases. Intervals are 0-based and
        // half-open, as in all bedgraph output here.
        assertTrue(Files.readString(out.resolve("reads (Read coverage).bedgraph")).contains("chr1\t95\t105\t2.0\nchr1\t105\t107\t1.0\n"));
        // The pair spans 90 to 160, so the whole span carries a distance of 160 - 90 = 70.
        assertTrue(Files.readString(out.resolve("reads (Paired end distance).bedgraph")).contains("chr1\t90\t160\t70.0\n"));
        printed = wb.run("run", "Create Mapping Graph", dir.resolve("reads.sam").toString(), "read-coverage=false");
        // Turning off read coverage while no other graph is chosen leaves nothing to compute.
        assertTrue(printed.contains("  ! Select at least one of: Read coverage, Reverse read coverage, Paired end distance"), printed);
    }

    @Test
    void annotationTracksOfOneTypeAreMerged() throws Exception {
        Path a = TrackData.annotations(dir, "a.gff", "Gene 11 130 Name=GENE1");
        Path b = TrackData.annotations(dir, "b.gff", "Gene 11 130 Name=G1;source=b", "Gene 141 260 Name=GENE2");
        run("Merge Annotation Tracks", a.toString(), b.toString());
        String gff = Files.readString(out.resolve("Merged Gene (2 tracks).gff"));
        // Both tracks have a Gene at 11 to 130. The merged feature keeps GENE1 as its Name, takes
        // source from b, and records b's differing name G1 under Other names. The output file name
        // counts the input tracks.
        assertTrue(gff.contains("Gene\t11\t130\t.\t+\t.\tName=GENE1;source=b;Other names=G1\n") && gff.contains("Name=GENE2"), gff);
        Path exons = TrackData.annotations(dir, "exons.gff", "exon 11 40 Name=e1");
        String printed = wb.run("run", "Merge Annotation Tracks", a.toString(), exons.toString());
        // The exon track is refused, which leaves a single valid input, below the minimum of two.
        assertTrue(printed.contains("Refused input exons: Tracks must be of same annotation type"), printed);
        assertTrue(printed.contains("The input selection is not complete: Select at least 2 elements"), printed);
    }

    @Test
    void variantTracksAreMergedWithTheirOrigins() throws Exception {
        run("Merge Variant Tracks", TrackData.variants(dir, "a.vcf", 21, 51).toString(), TrackData.variants(dir, "b.vcf", 21).toString());
        String vcf = Files.readString(out.resolve("Merged variants (2 tracks).vcf"));
        // The variant at 21 is in both tracks, so it lists a,b. The one at 51 is only in a.
        assertTrue(vcf.contains("AC=8;DP=10;Origin_tracks=a,b\n") && vcf.contains("AC=8;DP=10;Origin_tracks=a\n"), vcf);
    }
}
