/*
 * Registers a remotely runnable "VCF files" import action that builds an ImportVcfTrackAlgo and
 * shows wizard steps generated from that algorithm's own parameter keys. It adds itself to no
 * action group and supplies no selection restrictor, so nothing here places it in a menu.
 */
package com.zalvevio.genomics.gis.imports.feature;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.base.algo.gis.imports.ImportVcfTrackAlgo;

public class ImportVcfTrackAction extends RemoteAlgoAction {
	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getClassKey() {
		return "ImportVcfTrackAction";
	}

	@Override
	public String getHelpID() {
		return "OnTheFlyImport";
	}

	@Override public ClcIcon createIcon() {
		return createIcon("actions/import_tracks");
	}

	@Override
	public Algo createAlgo() {
		return new ImportVcfTrackAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return null;
	}

	@Override
	public String getName() {
		return "VCF files";
	}

	@Override
	public double getVersion() {
		return 1.0;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		// The wrapper is built around the incoming parameters; its key checker and key objects let
		// the facade generate default input steps, and nextStep is chained after them.
		ImportVcfTrackAlgo.ImportVcfTrackParameters ip = new ImportVcfTrackAlgo.ImportVcfTrackParameters(parameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(ip.createKeyChecker(getManager()), ip.getKeyObjects(),
				nextStep);
	}
}
