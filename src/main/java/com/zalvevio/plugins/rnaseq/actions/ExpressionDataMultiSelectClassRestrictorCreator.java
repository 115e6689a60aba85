/*
 * Builds selection restrictors limited to ExpressionData objects. Each check first asks
 * ExpressionTrackTools, passing the warning receptor, and only then applies the class-based check
 * of MultiSelectClassRestrictor. The checks are joined with &&, so the superclass check is skipped
 * once the track check fails.
 */
package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.genomics.actions.ExpressionTrackTools;

public class ExpressionDataMultiSelectClassRestrictorCreator
{
    /**
     * Package-private, so only classes in this package can use it; the minimum is fixed at two
     * samples.
     */
    static MultiSelectClassRestrictor createAtLeastTwo(final AlgoAction.WarningReceptor warningReceptor)
    {
        return create(2, warningReceptor);
    }

    static MultiSelectClassRestrictor create(final int minimumNumberOfTracks,
                                             final AlgoAction.WarningReceptor warningReceptor)
    {
        // The noun is plural only above one. For example, 2 gives "Select at least 2 expression
        // samples", while 1, 0 or a negative value gives "expression sample".
        final String description = "Select at least " + minimumNumberOfTracks + " expression sample" +
            (minimumNumberOfTracks > 1 ? "s" : "");
        return new MultiSelectClassRestrictor(new Class[]{ExpressionData.class}, description){
            @Override
            public boolean canAddObject(final ClcObject[] currentSelectedObjects, final ClcObject candidateObject)
            {
                // Short-circuits: if ExpressionTrackTools rejects the candidate,
                // super.canAddObject is never called.
                return ExpressionTrackTools.verifyCandidateToSelection(currentSelectedObjects,
                    candidateObject,
                    warningReceptor) &&
                    super.canAddObject(currentSelectedObjects, candidateObject);
            }

            @Override
            public boolean verifySelection(final ClcObject[] objs)
            {
                // The minimum captured from create is passed to the track check, which runs before
                // the superclass class check.
                return ExpressionTrackTools.verifySelection(objs, minimumNumberOfTracks, warningReceptor) &&
                    super.verifySelection(objs);
            }
        };
    }
}
