/*
 * Adds a "Transcription Factor ChIP-Seq" action, version 2.0, to the epigenomics group that runs
 * PKSChipSeqTFAlgo. It is built the same way as HistoneChipSeqAction. The selection takes the
 * types in PKSTools.ACCEPTED_INPUTS and limits added objects to one genome. A
 * PKSChipSeqTFInterpreter over the given parameters supplies the parameter pages and the save
 * step. The same interpreter's report, filter and score flags set how many outputs the action
 * declares.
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
import com.zalvevio.genomics.base.algo.peakshape.PKSChipSeqTFAlgo;
import com.zalvevio.genomics.base.algo.peakshape.PKSChipSeqTFInterpreter;

public final class PKSChipSeqTFAction extends RemoteAlgoAction
{
        private static final long serialVersionUID = 1L;

        /**
         * Returned by getClassKey.
         */
        public static final String CLASSKEY = "pks-chip-seq-analysis-action";
        public static final String PLUGIN_GROUP = "genomics";

        @Override
	public String getClassKey() 
        {
                return PKSChipSeqTFAction.CLASSKEY;
        }

        @Override
	protected void addToActionGroup() 
        {
                getManager().getActionManager().findActionGroup(PublicActionGroupKeys.EPIGENOMICS_ACTIONGROUP_KEY).addAction(this);
        }

        @Override
	public String getHelpID()
        {
                return "Running_Transcription_Factor_ChIP_Seq_tool";	
        }

        @Override
	public Algo createAlgo() 
        {
            return new PKSChipSeqTFAlgo(manager);
        }

        @Override
	public String getName() 
        {
            return "Transcription Factor ChIP-Seq";
        }

        @Override
	public int getPreferredMenuLocation() 
        {
            // Slot 30 in the epigenomics group, after Histone ChIP-Seq at 20.
            return 30;
        }

        @Override
	public String getToolTip()
        {
            return "Call peaks from ChIP-Seq data using peak shape information";
        }

        @Override
        public double getVersion()
        {
            // Reports 2.0, while the other peak shape actions here report 1.0.
            return 2.0;
        }

        @Override
	public ClcIcon createIcon() 
        {
            return new DefaultClcIcon("actions/chip_sequencing");
        }

        @Override
        protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
            PKSChipSeqTFInterpreter parms = new PKSChipSeqTFInterpreter(parameters);
            // The count is one base output plus one for each enabled flag. All three flags on
            // gives 4, and all three off gives 1.
            int count = 1;
            if (parms.createReport.get())
                count++;
            if (parms.saveFilter.get())
                count++;
            if (parms.saveScore.get())
                count++;        
            return count;
        }

        @Override
        public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
        {
            // The accepted types come from PKSTools, while the prompt text comes from
            // PKSActionGroup.
            MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(PKSTools.ACCEPTED_INPUTS, PKSActionGroup.CHIP_SEQ_ACCEPTED_INPUT_STRING);
            // An object can be added only if it shares the genome of those already selected.
            restrictor.allowAddWhen(SelectionAddConstraint.SAME_GENOME);    
            return restrictor;
        }

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) 
        {
                //Parameter wizard
            final PKSChipSeqTFInterpreter p = new PKSChipSeqTFInterpreter(parameters);
            // The pages come from the interpreter's checker and keys and are chained before
            // nextStep.
            return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);			
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) 
        {
                //Save wizard
            final PKSChipSeqTFInterpreter p = new PKSChipSeqTFInterpreter(parameters);
            // A separate interpreter over the same parameters gives the save step the same key set
            // as the parameter pages.
            return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
	}
}
