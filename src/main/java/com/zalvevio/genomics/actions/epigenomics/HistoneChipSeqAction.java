/*
 * Adds a Histone ChIP-Seq action to the epigenomics group that runs HistoneChipSeqAlgo. The
 * selection accepts several objects of the types in PKSTools.ACCEPTED_INPUTS, and an object can
 * only be added if it is on the same genome as the others. A HistoneChipSeqInterpreter wrapped
 * around the parameters drives three things: the parameter pages, the save step and the output
 * count. Its report, filter and score flags therefore decide how many outputs the action declares.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.algo.peakshape.PKSTools;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.peakshape.HistoneChipSeqAlgo;
import com.zalvevio.genomics.base.algo.peakshape.HistoneChipSeqInterpreter;

/**
 * Action for the Histone ChIP-Seq algo
 *
 */
public class HistoneChipSeqAction extends RemoteAlgoAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Returned by getClassKey.
     */
    public static final String CLASSKEY = "histone-chip-seq-action";
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey()
    {
        return HistoneChipSeqAction.CLASSKEY;
    }

    @Override
    protected void addToActionGroup() 
    {
        getManager().getActionManager().findActionGroup(PublicActionGroupKeys.EPIGENOMICS_ACTIONGROUP_KEY).addAction(this);
    }

    @Override
    public String getHelpID()
    {
        return "Histone_Chip_Seq";
    }

    @Override
    public Algo createAlgo()
    {
        return new HistoneChipSeqAlgo(manager);
    }

    @Override
    public String getName()
    {
        return "Histone ChIP-Seq";
    }

    @Override
    public String getToolTip()
    {
        return "Classify regions of variable length by peak shape";
    }

    @Override
    public double getVersion()
    {
        return 1.0;
    }

    @Override
    public ClcIcon createIcon()
    {
        return new DefaultClcIcon("actions/broad_peak_detection");
    }

    @Override
    public int getPreferredMenuLocation() 
    {
        // Slot 20 within the epigenomics group. PKSChipSeqTFAction sits at 30 in the same group.
        return 20;
    }

    @Override
    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
        // The count is one base output plus one for each enabled flag. For example, report on,
        // filter off and score on gives 1 + 0 + 1 + 1 = 3.
        HistoneChipSeqInterpreter parms = new HistoneChipSeqInterpreter(parameters);
        int count = 1;
        if (parms.createReport.get())
            count++;
        if (parms.saveFilter.get())
            count++;
        if (parms.saveScore.get())
            count++;        
        return count;
    }

    /**
     * Creates the input restriction for this action
     */
    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
    {
                // The accepted types come from PKSTools.ACCEPTED_INPUTS, while the prompt text
                // comes from PKSActionGroup.
                MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(PKSTools.ACCEPTED_INPUTS, PKSActionGroup.CHIP_SEQ_ACCEPTED_INPUT_STRING);
                // An object can be added only if it shares the genome of those already selected.
                restrictor.allowAddWhen(SelectionAddConstraint.SAME_GENOME);    
                return restrictor;
        }

        @Override
        public ClcWizardStepModel getFirstStep(AlgoParameters parameters,
        ClcWizardStepModel nextStep)
        {
                //Parameter wizard
                final HistoneChipSeqInterpreter p = new HistoneChipSeqInterpreter(parameters);
                // The pages come from the interpreter's checker and keys and are followed by
                // nextStep.
                return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);         
        }

        @Override
protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        //Save wizard
        final HistoneChipSeqInterpreter p = new HistoneChipSeqInterpreter(parameters);
        // A separate interpreter over the same parameters gives the save step the same key set as
        // the parameter pages.
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
        }

}
