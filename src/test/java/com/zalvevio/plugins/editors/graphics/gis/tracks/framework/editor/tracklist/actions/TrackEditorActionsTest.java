/*
 * Before each test a track list is written of a sequence track, gene annotations, a reads track
 * and a coverage graph. Each test then runs one editor action on it, or on a single track, through
 * the command-line workbench, optionally with a selection. The checks cover printed editor and
 * output lines, the written files, and where new tracks are inserted in the list. The `run` helper
 * adds the output directory and requires a zero status. Runs that are expected to fail call the
 * workbench directly.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackEditorActionsTest {
    /**
     * The expected sequences are cut from R with 0-based substring offsets. Selection chr1:11-40
     * is therefore R.substring(10, 40).
     */
    private static final String R = TrackData.REFERENCE;

    @TempDir
    Path dir;
    /**
     * These fields are reassigned before every test, so no state carries over between tests.
     */
    private Workbench wb;
    private Path view;
    private Path out;

    /** A track list of a sequence track, genes, a reads track and a graph. */
    @BeforeEach
    void trackList() throws Exception {
        wb = new Workbench();
        TrackData.readsTrack(dir);
        TrackData.annotations(dir, "genes.gff", "Gene 11 130 Name=GENE1");
        // Bedgraph intervals are 0-based and half-open. The middle one is 1-based 101..200 with
        // value 5, the only part above the lower threshold of 3 used in the threshold test.
        Workbench.write(dir, "depth.bedgraph", "##sequence-region chr1 1 300\nchr1\t0\t100\t1\nchr1\t100\t200\t5\nchr1\t200\t300\t1\n");
        // The order of the lines sets the order of tracks in the editor. The insertion checks
        // compare against this order.
        view = Workbench.write(dir, "view.tracklist", "ref.track.fa\ngenes.gff\nreads.sam\ndepth.bedgraph\n");
        out = dir.resolve("out");
    }

    /**
     * The argument list is "run", the key, the shown path, the extra args, then "--out" and the
     * output directory. One extra arg gives six entries.
     */
    private String run(String key, Path shown, String... args) throws Exception {
        String[] all = new String[args.length + 5];
        all[0] = "run";
        all[1] = key;
        all[2] = shown.toString();
        System.arraycopy(args, 0, all, 3, args.length);
        all[args.length + 3] = "--out";
        all[args.length + 4] = out.toString();
        String printed = wb.run(all);
        // The printed text is the assertion message, so a failing status shows the tool's output.
        assertEquals(0, wb.status(), printed);
        return printed;
    }

    @Test
    void extractSequenceCutsTheSelectionWithTheAnnotationsOfTheTrackList() throws Exception {
        String printed = run("extract_sequence_from_track_editor_action", view, "--select", "chr1:11-40");
        assertTrue(printed.contains("Editor: Track List of view, track ref, selection chr1:11-40\n"), printed);
        // Annotation GENE1 (11..130) is clipped to the selection and renumbered from its start,
        // giving 1..30.
        assertTrue(printed.contains("Output: ref selection (11..40) (NucleotideSequence, 30 bases, annotations [GENE1 1..30])"), printed);
        assertEquals(">ref selection (11..40)\n" + R.substring(10, 40) + "\n", Files.readString(out.resolve("ref selection (11..40).fa")));
        // In a track of its own nothing is selected: the whole chromosome, and no annotations.
        printed = run("extract_sequence_from_track_editor_action", dir.resolve("ref.track.fa"));
        assertTrue(printed.contains("Output: ref selection (1..300) (NucleotideSequence, 300 bases)"), printed);
    }

    @Test
    void extractSequenceInSelectionCutsTheReadsToTheSelection() throws Exception {
        Path reads = dir.resolve("reads.sam");
        // extract-symbol-track=true also writes the reference symbols of the selection as their
        // own track file.
        run("extract_sequence_from_match_track_editor_action", reads, "--select", "chr1:101-120", "extract-symbol-track=true");
        // The pair keeps only its left mate; the read with a deletion loses its start.
        assertEquals(">p1\n" + R.substring(100, 120) + "\n>s1\n" + R.substring(100, 105) + R.substring(107, 117) + "\n",
                Files.readString(out.resolve("Extracted reads.fa")));
        assertEquals(">chr1\n" + R.substring(100, 120) + "\n", Files.readString(out.resolve("Extracted symbols.track.fa")));
        String printed = run("extract_sequence_from_match_track_editor_action", reads, "--select", "chr1:91-160");
        assertTrue(printed.contains("Output: Extracted reads (paired) (NucleotideSequenceList, 2 sequences, paired)"), printed);
        // Both mates of p1 fall in 91..160, at 1-based 91..120 and 131..160, so the pair goes to
        // the paired list.
        assertEquals(">p1\n" + R.substring(90, 120) + "\n>p1\n" + R.substring(130, 160) + "\n", Files.readString(out.resolve("Extracted reads (paired).fa")));
        assertTrue(printed.contains("Output: Extracted reads (single) (NucleotideSequenceList, 1 sequences)"), printed);
        // No more reads than the maximum; a read with only its deletion in the selection is skipped.
        run("extract_sequence_from_match_track_editor_action", reads, "--select", "chr1:101-120", "alignments-max=1");
        // With alignments-max=1 only p1 remains.
        assertEquals(">p1\n" + R.substring(100, 120) + "\n", Files.readString(out.resolve("Extracted reads.fa")));
        run("extract_sequence_from_match_track_editor_action", reads, "--select", "chr1:106-107");
        // Only p1 is expected, as s1 covers 106-107 only by its deletion.
        assertEquals(">p1\n" + R.substring(105, 107) + "\n", Files.readString(out.resolve("Extracted reads.fa")));
    }

    @Test
    void consensusIsTakenOfASelectionOnly() throws Exception {
        run(ExtractConsensusSequenceTrackCanvasAction.class.getName(), view, "--select", "chr1:96-125");
        // The expected consensus ends in five N for 121..125, where no read bases are expected.
        assertEquals(">reads consensus (96..125)\n" + R.substring(95, 120) + "NNNNN\n", Files.readString(out.resolve("reads consensus (96..125).fa")));
        // This run bypasses the helper because the action is expected to fail without a selection,
        // with status 2.
        String printed = wb.run("run", ExtractConsensusSequenceTrackCanvasAction.class.getName(), view.toString());
        assertEquals(2, wb.status());
        assertTrue(printed.contains("The action is not enabled"), printed);
    }

    @Test
    void aReadsTrackIsMadeOfTheReadsInTheSelection() throws Exception {
        String printed = run("com.zalvevio.genomics.actions.extractfromselectiontrack.ExtractFromSelectionTrackAction_canvas", view, "--select", "chr1:1-40");
        assertTrue(printed.contains("Output: reads (selection) (MatchTrack, 1 items)"), printed);
        // The new reads track goes right after the reads track it was made from.
        assertTrue(printed.contains("The editor shows: tracks [ref, genes, reads, reads (selection), depth]"), printed);
    }

    @Test
    void graphThresholdAreasAreAddedAfterTheGraph() throws Exception {
        String printed = run("IdentifyGraphThresholdAreasAction_canvas", view, "lower-threshold=3");
        assertTrue(printed.contains("The editor shows: tracks [ref, genes, reads, depth, depth (threshold areas)]"), printed);
        // The one threshold area is 101..200, the bedgraph interval with value 5.
        assertTrue(Files.readString(out.resolve("depth (threshold areas).gff")).contains("chr1\t.\tThreshold area\t101\t200\t"));
    }

    @Test
    void graphsOfTheCanvasAreAddedAfterTheirTracks() throws Exception {
        String printed = run("com.zalvevio.genomics.gis.graph.CreateGcContentsGraphTrackAction_canvas", view, "window-size=299");
        // Each graph is inserted right after its source track. The GC graph follows ref and the
        // coverage graph follows reads.
        assertTrue(printed.contains("The editor shows: tracks [ref, ref (GC content), genes, reads, depth]"), printed);
        printed = run("com.zalvevio.genomics.gis.graph.CreateMappingGraphTrackAction_canvas", view);
        assertTrue(printed.contains("The editor shows: tracks [ref, genes, reads, reads (Read coverage), depth]"), printed);
    }
}
