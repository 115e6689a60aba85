/*
 * Adds an "Apply Peak Shape Filter" action that runs PKSApplyFilterAlgo. The action is placed in
 * the PKSActionGroup submenu, which it finds through PKSActionGroup.ID. The selection uses
 * PKSActionGroup's accepted types and prompt, and added objects must share a genome. A
 * PKSApplyFilterInterpreter built over the given parameters supplies the parameter pages and the
 * save step, and its saveScore flag decides the output count.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.peakshape.PKSApplyFilterAlgo;
import com.zalvevio.genomics.base.algo.peakshape.PKSApplyFilterInterpreter;

/**
 * The PKS Apply Peak Shape Filter action
 *
 */
public final class PKSApplyFilterAction extends RemoteAlgoAction 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getClassKey.
	 */
	public static final String CLASSKEY = "pks-apply-filter-action";
        public static final String PLUGIN_GROUP = "free";
        
        @Override
	public String getClassKey()
	{
		return PKSApplyFilterAction.CLASSKEY;
	}

	@Override
	protected void addToActionGroup() 
	{
		// Looks the submenu up by the same ID that PKSActionGroup returns as its class key, so the
		// two values must stay equal.
		ActionGroup group = manager.getActionManager().findActionGroup(PKSActionGroup.ID);
		group.addAction(this);
	}

	@Override
	public Algo createAlgo() 
	{
		return new PKSApplyFilterAlgo(manager);
	}

	@Override
	public String getHelpID() 
	{
		return "Apply_Peak_Shape_Filter";
	}

	@Override
	public String getName()
	{
		return "Apply Peak Shape Filter";
	}
        
        @Override
        protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
            // One base output, plus one if saveScore is set. With saveScore true the count is 2,
            // and with it false the count is 1.
            PKSApplyFilterInterpreter parms = new PKSApplyFilterInterpreter(parameters);
            int count = 1;
            if (parms.saveScore.get())
                count++;
            return count;
        }
        
	@Override
	public String getToolTip() 
	{
		return "Applies a peak shape filter to input data to find peaks";
	}

	@Override
	public double getVersion() 
	{
		return 1.0;
	}

        @Override
        public int getPreferredMenuLocation() 
        {
            // Slot 20 within the peak shape submenu.
            return 20;
        }

	@Override
	public ClcIcon createIcon() 
	{
		return new DefaultClcIcon("actions/apply_peak_shape_filter");
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
	{
		// The shared Class<?>[] is cast to a raw Class[] before it is passed to the restrictor.
		MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor((Class[]) PKSActionGroup.ACCEPTED_INPUTS, PKSActionGroup.CHIP_SEQ_ACCEPTED_INPUT_STRING);
		// An object can be added only if it shares the genome of those already selected.
		restrictor.allowAddWhen(SelectionAddConstraint.SAME_GENOME);
		return restrictor;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep)
	{
		//Parameter wizard
		final PKSApplyFilterInterpreter p = new PKSApplyFilterInterpreter(parameters);
		// The pages use the interpreter's checker and keys and lead into nextStep.
		final ClcWizardStepModel step = WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
        
		return step;			
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) 
	{
                // Save wizard 
		final PKSApplyFilterInterpreter p = new PKSApplyFilterInterpreter(parameters);
		// A new interpreter over the same parameters keeps the save step consistent with the
		// parameter pages.
		return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());		
	}
}
