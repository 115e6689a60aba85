/*
 * Workflow branching action that creates a SampleReportBranchingAlgo and appears as "Branch on
 * Sample Quality" at menu location 20. Its restrictor accepts only objects of
 * SampleReportBranchingAlgo.CHANNEL_CLASS, labelled "Input".
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.clc.workflow.branching.BranchingAlgoAction;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportBranchingAlgo;

public class SampleReportBranchingAction extends BranchingAlgoAction {

    private static final long serialVersionUID = 1L;
    /**
     * This group is "progene", unlike SampleReportAction, which uses "genomics".
     */
    public static final String PLUGIN_GROUP = "progene";

    @Override
    public Algo createAlgo() {
        return new SampleReportBranchingAlgo(getManager());
    }

    @Override
    public String getClassKey() {
        // The class key is a fixed string that differs from the class's simple name.
        return "branch_sample_quality";
    }
    
    @Override
    public String getName() {
        return "Branch on Sample Quality";
    }
    
    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/branch_on_sample_report");
    }
    
    @Override
    public int getPreferredMenuLocation() {
        return 20;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return new MultiSelectClassRestrictor(new Class[]{SampleReportBranchingAlgo.CHANNEL_CLASS}, "Input");
    }
}
