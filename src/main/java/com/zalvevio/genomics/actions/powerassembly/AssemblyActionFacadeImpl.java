/*
 * Provides the genomics implementation of the assembly action facade. It looks up the built-in de
 * novo and read mapping actions by their public keys and returns each action's first wizard step.
 * It also builds an assembly save step with its own view and logging switched on.
 */
package com.zalvevio.genomics.actions.powerassembly;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepView;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.actions.assembly.AssemblyActionFacade;
import com.zalvevio.genomics.wizards.powerassembly.PowerAssemblySaveWizardStepView;

public final class AssemblyActionFacadeImpl extends AssemblyActionFacade {

	@Override
	public AlgoAction getBuiltInDeNovoAssemblyAction(WorkbenchManager manager) {
		// The result is cast to AlgoAction, so whatever action is registered under this key must
		// be one, or a ClassCastException follows.
		return (AlgoAction)manager.getActionManager().getAction(PublicActionKeys.DE_NOVO_ASSEMBLY_ACTION_KEY);
	}

	@Override
	public AlgoAction getBuiltInReferenceAssemblyAction(WorkbenchManager manager) {
		// Here the reference assembly is the read mapping action.
		return (AlgoAction)manager.getActionManager().getAction(PublicActionKeys.READ_MAPPING_ACTION_KEY);
	}

	@Override
	public AlgoWizardStepModel getBuiltInReferenceAssemblyActionWizard(WorkbenchManager manager, AlgoParameters parameters, ClcWizardStepModel nextStep) {
		AlgoAction refAction = getBuiltInReferenceAssemblyAction(manager);
		// The first step is cast to AlgoWizardStepModel, so the looked-up action's getFirstStep
		// must return that type.
		return (AlgoWizardStepModel)refAction.getFirstStep(parameters, nextStep);
	}

	@Override
	public AlgoWizardStepModel getBuiltInDeNovoActionWizard(WorkbenchManager manager, AlgoParameters parameters, ClcWizardStepModel nextStep) {
		AlgoAction refAction = getBuiltInDeNovoAssemblyAction(manager);
		// Despite the variable name, this holds the de novo action; the steps are built the same
		// way as for the reference action.
		return (AlgoWizardStepModel)refAction.getFirstStep(parameters, nextStep);
	}

	@Override
	public AlgoSaveWizardStepModel getBuiltInAssemblySaveStep(AlgoParameters parameters) {
		AlgoSaveWizardStepModel algoSaveWizardStepModel = new AlgoSaveWizardStepModel(parameters) {

			@Override
			protected AlgoSaveWizardStepView createView() {
				// Replaces the default save view with PowerAssemblySaveWizardStepView bound to
				// this model.
				PowerAssemblySaveWizardStepView algoSaveWizardStepView = new PowerAssemblySaveWizardStepView(this);
				return algoSaveWizardStepView;
			}

			@Override
			protected boolean getMakeLogFactorySetting() {
				// The log option is always requested for assembly runs that use this save step.
				return true;
			}
		};
		return algoSaveWizardStepModel;
	}
	
}
