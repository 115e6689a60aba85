/*
 * Registers a remote tool in the quality control action group that compares per-region statistics
 * tracks across samples, and supplies its algorithm, input rules and first wizard step. Input
 * selection accepts only feature tracks. A track can be added only when it is on the same genome
 * as the tracks already chosen, passes the algorithm's own input check against the names already
 * selected, and has regions identical to the first selected track. The wizard's parameter steps
 * are generated from the default parameters wrapped in the tool's parameter class and are chained
 * in front of the step that follows.
 */
package com.zalvevio.genomics.actions.targetregion.coverage;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.actions.QualityControlActionGroup;
import com.zalvevio.genomics.base.algo.targetregion.coverage.TargetRegionCoverageAnalysisAlgo;
import com.zalvevio.genomics.base.algo.targetregion.coverage.TargetRegionCoverageAnalysisParameters;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class TargetRegionCoverageAnalysisAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getName() {
        return "Target Region Coverage Analysis";
    }

    @Override
    public String getClassKey() {
        return "target_region_coverage_analysis_Action";
    }

    @Override
    protected void addToActionGroup() {
        // Looks up the quality control group by its ID through the action manager and adds this
        // action to it.
        manager.getActionManager().findActionGroup(QualityControlActionGroup.ID).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        // Builds a new algorithm bound to the workbench manager on each call.
        return new TargetRegionCoverageAnalysisAlgo(getManager());
    }

    @Override
    public int getPreferredMenuLocation() {
        return 2;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Constraints are chained, so a candidate must pass the same-genome rule and the custom
        // check below before it can join the selection.
        return new MultiSelectClassRestrictor(new Class[]{FeatureTrack.class},
            "Select per-region statistics tracks")
            .allowAddWhen(SelectionAddConstraint.SAME_GENOME)
            .allowAddWhen(new SelectionAddConstraint() {
                @Override
                public void check(ClcObject[] inputObjects, ClcObject[] currentSelectedObjects,
                        ClcObject candidateObject, Target<String> errorMessages) {
                    // Collects the names of the tracks already selected so the algorithm's input
                    // check can compare the candidate's name against them.
                    Set<String> inputNames = Arrays.stream(currentSelectedObjects).map(ClcObject::getName).collect(Collectors.toSet());
                    TargetRegionCoverageAnalysisAlgo.validateInputObject(candidateObject, inputNames, errorMessages);

                    // The first selected track is the only reference for region comparison; when
                    // nothing is selected yet, only the input check above applies.
                    if (currentSelectedObjects.length > 0) {
                        // The cast holds because the class restrictor admits only FeatureTrack
                        // objects into the selection.
                        FeatureTrack selectedTrack = (FeatureTrack) currentSelectedObjects[0];
                        TargetRegionCoverageAnalysisAlgo.validateIdenticalRegions((FeatureTrack) candidateObject, selectedTrack, errorMessages);
                    }
                }
            });
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // Wraps the defaults in the tool's parameter class so its key checker and key objects can
        // drive the generated steps.
        TargetRegionCoverageAnalysisParameters p = new TargetRegionCoverageAnalysisParameters(defaultAlgoParameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(
            p.createKeyChecker(getManager()),
            p.getKeyObjects(),
            nextStep);
    }

    @Override
    public String getHelpID() {
        return "Target_Region_Coverage_Analysis";
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/target_region_coverage");
    }

    @Override
    public String getToolTip() {
        return "Compare per-region statistics tracks for multiple samples";
    }
}
