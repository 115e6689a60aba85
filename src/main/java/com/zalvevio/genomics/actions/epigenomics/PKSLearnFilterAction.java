/*
 * Registers a workbench action that runs PKSLearnFilterAlgo on read mappings. It joins the peak
 * shape action group and limits the selection to the classes in PKSActionGroup.ACCEPTED_INPUTS
 * from one genome. Both the parameter wizard and the save step are built from a
 * PKSLearnFilterInterpreter wrapped around the AlgoParameters passed in. Each step makes its own
 * interpreter, so the two share state only through that parameters object.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.peakshape.PKSLearnFilterAlgo;
import com.zalvevio.genomics.base.algo.peakshape.PKSLearnFilterInterpreter;

/**
 * Action for using {@link com.zalvevio.genomics.base.algo.peakshape.PKSLearnFilterAlgo} through the genomics workbench
 */
public final class PKSLearnFilterAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1L;
    /**
     * Returned by getClassKey as this action's key.
     */
    public static final String CLASSKEY = "pks-learn-filter-action";
    public static final String PLUGIN_GROUP = "free";

    @Override
    public String getClassKey() {
        return CLASSKEY;
    }

    @Override
    protected void addToActionGroup() {
        // The group is found by a literal key, the same string the score-regions action uses, so
        // both actions land in one group.
        manager.getActionManager().findActionGroup("com.zalvevio.genomics.peakshape.PKSActionGroup").addAction(this);
    }

    @Override
    public String getHelpID() {
        return "Learn_Peak_Shape_Filter";
    }

    @Override
    public Algo createAlgo() {
        // Each call makes a new algorithm bound to this action's manager.
        return new PKSLearnFilterAlgo(manager);
    }

    @Override
    public String getName() {
        return "Learn Peak Shape Filter";
    }

    @Override
    public String getToolTip() {
        return "Learn a peak shape filter from a set of positive and negative examples";
    }

    @Override
    public int getPreferredMenuLocation() {
        // Menu position within the peak shape group; the score-regions action uses 21.
        return 10;
    }

    @Override
    public double getVersion() {
        return 1.0;
    }

    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/learn_peak_shape_tools");
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
        // Only objects whose class is in ACCEPTED_INPUTS can be selected; the text is the hint
        // shown for this selection.
        MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(PKSActionGroup.ACCEPTED_INPUTS,
                "Select one or more read mapping.");
        // A further object may be added only if it shares the genome of those already selected.
        restrictor.allowAddWhen(SelectionAddConstraint.SAME_GENOME);
        return restrictor;
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, final ClcWizardStepModel nextStep) {
        PKSLearnFilterInterpreter p = new PKSLearnFilterInterpreter(parameters);
        // The key checker, built against the manager, validates the interpreter's keys; the
        // generated steps end by handing over to nextStep.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        PKSLearnFilterInterpreter p = new PKSLearnFilterInterpreter(parameters);
        // Uses the same checker and key objects as the parameter steps, so the save step covers
        // the options the wizard asked for.
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }
}
