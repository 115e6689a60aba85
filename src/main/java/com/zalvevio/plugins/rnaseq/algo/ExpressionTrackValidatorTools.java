/*
 * Validates a selection of tracks for the RNA-Seq tools: every object must be an ExpressionTrack,
 * and its genome must be compatible with the genome of every track before it. verifySelection
 * checks the count first. It then passes each element to verifyCandidateToSelection together with
 * the prefix that precedes it. Both methods stop at the first problem and append exactly one
 * message to the caller's list.
 */
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;

import java.util.List;

/**
 * Checks that a selection is made of expression tracks on one genome.
 */
public final class ExpressionTrackValidatorTools {

    private ExpressionTrackValidatorTools() {
    }

    /**
     * Whether the candidate may join the selection; the reasons it may not are added to problems.
     */
    public static boolean verifyCandidateToSelection(ClcObject[] selection, ClcObject candidate, List<String> problems) {
        // The type check comes first so that the casts in the loop below cannot fail on the
        // candidate.
        if (!(candidate instanceof ExpressionTrack)) {
            problems.add(candidate.getName() + " is not an expression track");
            return false;
        }
        for (ClcObject o : selection) {
            // Objects in the selection that are not expression tracks are skipped here;
            // verifySelection still rejects them, because each one is also checked as a candidate.
            if (o instanceof ExpressionTrack && !((ExpressionTrack) o).getGenome().isCompatible(((ExpressionTrack) candidate).getGenome())) {
                problems.add(candidate.getName() + " is not on the same genome as " + o.getName());
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the selection holds at least the given number of expression tracks on one genome; the
     * problems found are added to problems.
     */
    public static boolean verifySelection(ClcObject[] selection, int minimumNumberOfTracks, List<String> problems) {
        // With a minimum of 0 an empty selection passes, since the loop below never runs.
        if (selection.length < minimumNumberOfTracks) {
            problems.add("Select at least " + minimumNumberOfTracks + " expression tracks");
            return false;
        }
        for (int i = 0; i < selection.length; i++) {
            // before holds elements 0 to i-1. For tracks A, B, C, B is checked against A and C
            // against A and B, so every ordered pair is compared once; the first element is
            // checked against an empty array and only its type matters.
            ClcObject[] before = new ClcObject[i];
            System.arraycopy(selection, 0, before, 0, i);
            if (!verifyCandidateToSelection(before, selection[i], problems)) {
                return false;
            }
        }
        return true;
    }
}
