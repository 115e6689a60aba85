/*
 * Report action that works on variant tracks, not read mappings. It registers in the same variant
 * detection group, creates VariantReportAlgo and limits the input to exactly one variant track.
 */
package com.zalvevio.genomics.actions.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.genomics.base.combinedvariantcaller.algo.VariantReportAlgo;

public class VariantReportAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey() {
        // Unlike the caller actions, this key is a literal string and not a PublicActionKeys
        // constant.
        return "VariantReportAction";
    }
    
    @Override
    protected void addToActionGroup() {
        // Same group as the caller actions, found by CombinedVariantActionGroup.CLASS_KEY.
        manager.getActionManager().findActionGroup(CombinedVariantActionGroup.CLASS_KEY).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        return new VariantReportAlgo(getManager());
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor wr) {
        // SINGLE_ELEMENT blocks a second item and MinElementCountDoneConstraint(1) needs one, so
        // the wizard goes on with exactly one variant track.
        return new MultiSelectClassRestrictor(new Class[]{VariantTrack.class}, "Select variant track").
                allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT).allowDoneWhen(new MinElementCountDoneConstraint(1));
    }

    
    @Override
    public String getName() {
       return "Create Variant Report";
    }
}
