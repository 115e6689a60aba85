/*
 * Adds a menu action to the miRNA sequencing action group that works on grouped small RNA samples.
 * The framework reads the name, key, icon, tooltip, menu position and help ID from the getters. It
 * asks createRestrictor which objects may be selected, and calls createAlgo for the
 * ExtractIsomirCountsAlgo that does the work.
 */
package com.zalvevio.genomics.actions.isomirnator;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaGroupedSample;
import com.zalvevio.genomics.base.algo.isomirnator.ExtractIsomirCountsAlgo;

/**
 * Action for extracting isomiR counts from small RNA samples.
 */
public class ExtractIsomirCountsAction extends RemoteAlgoAction
{
    private static final long serialVersionUID = 1L; 
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getName() { return "Extract IsomiR Counts"; }
    @Override
    public String getClassKey() { return "extract_isomir_counts"; }
    /**
     * The group is looked up through the manager's action manager by the miRNA-seq group key, and
     * this action is added to it.
     */
    protected void addToActionGroup() { getManager().getActionManager().findActionGroup(PublicActionGroupKeys.MIRNA_SEQ_ACTIONGROUP_KEY).addAction(this);
    }
    protected ClcIcon createIcon() { return new DefaultClcIcon("actions/extract_isomirs"); }
    @Override
    public Algo createAlgo() { return new ExtractIsomirCountsAlgo(getManager());  }
    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
        // Only SmallRnaGroupedSample objects are accepted; the string describes the expected
        // selection.
        return new MultiSelectClassRestrictor(new Class[]{SmallRnaGroupedSample.class}, "miRNA samples");
    }
    public int getPreferredMenuLocation() { return 10; }
    public String getToolTip() { return "Extract isomiR counts from small RNA samples"; }
    @Override
    public String getHelpID() { return "Extract_IsomiR_Counts"; }
}
