/*
 * Offers primer pair import as a remote algorithm action. The framework calls addToActionGroup to
 * attach it to the "Primers" submenu, createAlgo to build a PrimerImportAlgo bound to the manager,
 * and getFirstStep to build the wizard steps from PrimerImportParameters. createRestrictor returns
 * null, and getAliases exposes one extra lookup name.
 */
package com.zalvevio.plugins.primertrim.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.plugins.primertrim.actions.actiongroups.PrimerImportActionGroup;
import com.zalvevio.plugins.primertrim.algos.PrimerImportAlgo;
import com.zalvevio.plugins.primertrim.parameters.PrimerImportParameters;

import java.util.Collection;
import java.util.Collections;

/**
 * {@link AlgoAction} for {@link PrimerImportAlgo}.
 * 
 * @see PrimerImportAlgo
 */
public class PrimerImportAction extends RemoteAlgoAction implements AliasProvider {

	private static final long serialVersionUID = 6473315760874778613L;

	/** Plugin group. */
	public static final String PLUGIN_GROUP = "genomics";

	/**
	 * Collections.singleton gives an immutable one-element set, so getAliases returns the same
	 * shared instance and callers cannot add to or remove from it.
	 */
	private static final Collection<String> ALIASES = Collections.singleton("Primer Pair Import");

	@Override
	public String getClassKey() {
		return "primer_import";
	}

	@Override
	protected void addToActionGroup() {
		// The submenu is looked up by the public key that PrimerImportActionGroup uses as its ID
		// and class key.
		ActionGroup ag = getManager().getActionManager().findActionGroup(PrimerImportActionGroup.ID);

		// When the group is not registered, findActionGroup yields null and the action is simply
		// left out of any group instead of failing with a NullPointerException.
		if (ag != null) {
			ag.addAction(this);
		}
	}

	@Override
	public Algo createAlgo() {
		// Each call builds a new algorithm instance tied to the current manager.
		return new PrimerImportAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return null;
	}

	// ### for GUI etc ###
	@Override
	public String getName() {
		return "Import Primer Pairs";
	}

	@Override
	public Collection<String> getAliases() {
		return ALIASES;
	}

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/primer_import");
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		// Wraps the generic parameters so their key checker and key objects drive the default
		// steps, with nextStep chained after them.
		PrimerImportParameters p = new PrimerImportParameters(parameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()),
				p.getKeyObjects(), nextStep);
	}

	@Override
	public String getHelpID() {
		return "Import_Primer_Pairs";
	}
}
