package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.plugins.rnaseq.algo.ExpressionTrackValidatorTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbox of methods for verifying Expression Tracks. Useful for actions.
 */
public final class ExpressionTrackTools
{
    /**
     * Verifies if a candiate ClcObject can be added to the selection.
     * If false, a appropriate warning is displayed.
     * @param selection selected tracks so far.
     * @param candidate the candidate track.
     * @param wr the warning receptor.
     * @return true if candidate is not blocked, otherwise false.
     */
    public static final boolean verifyCandidateToSelection(ClcObject[] selection, ClcObject candidate, AlgoAction.WarningReceptor wr)
    {
        List<String> problems = new ArrayList<String>();
        boolean verified = ExpressionTrackValidatorTools.verifyCandidateToSelection(selection, candidate, problems);
        // Only the first problem reaches the user. A failed check is expected to list at least one
        // problem, because get(0) is called without a size check.
        if (!verified)
        {
            wr.showAddingWarning(problems.get(0));
        }
        return verified;
    }

    /**
     * Verifies a selection. If any problem is found, the first one is displayed as a warning.
     * @param selection selected tracks so far.
     * @param minimumNumberOfTracks the minimum number of tracks needed.
     * @param wr the warning receptor.
     * @return true if selection is not blocked, otherwise false.
     */
    public static final boolean verifySelection(ClcObject[] selection, int minimumNumberOfTracks, AlgoAction.WarningReceptor wr)
    {
        List<String> problems = new ArrayList<String>();
        boolean verified = ExpressionTrackValidatorTools.verifySelection(selection, minimumNumberOfTracks, problems);
        // Warns whenever any problem is listed, even when the selection still verifies, so a
        // warning alone does not mean false is returned.
        if (problems.size() > 0)
        {
            wr.showAddingWarning(problems.get(0));
        }
        return verified;
    }
}
