/*
 * Runs a statistics report on variant tracks from the variant quality-control action group.
 * Selection is limited to VariantTrack objects, governed by a single-element add constraint, and
 * needs at least one track before the wizard can continue. The algorithm is a new
 * VariantTrackStatisticsReportAlgo bound to the manager. Its parameters are shown as default
 * wizard steps.
 */
package com.zalvevio.genomics.actions.variantstatistics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.variantstatistics.VariantTrackStatisticsReportParameters;
import com.zalvevio.api.genomics.gis.actions.VariantQualityControlActionGroup;
import com.zalvevio.genomics.base.algo.variantstatistics.VariantTrackStatisticsReportAlgo;

public class VariantTrackStatisticsReportAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getClassKey() {
		// The class key is a fixed string that differs from the class name, and the help ID is a
		// different string again.
		return "VariantStatisticsReportAction";
	}

	@Override
	protected void addToActionGroup() {
		// Joins the group looked up by VariantQualityControlActionGroup.ID on the manager's action
		// manager.
		this.manager.getActionManager().findActionGroup(VariantQualityControlActionGroup.ID).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new VariantTrackStatisticsReportAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Additions are governed by SelectionAddConstraint.SINGLE_ELEMENT, and
		// MinElementCountDoneConstraint(1) keeps selection from finishing until one track is
		// chosen.
		return new MultiSelectClassRestrictor(new Class[]{VariantTrack.class}, "Select variant track")
				.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT)
				.allowDoneWhen(new MinElementCountDoneConstraint(1));
	}

	@Override
	public String getName() {
		return "Create Variant Track Statistics Report";
	}

	@Override
	public int getPreferredMenuLocation() {
		return 10;
	}

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/variant_stats");
	}

	@Override
	public String getHelpID() {
		return "VariantStatisticsReport";
	}

	@Override
	public String getToolTip() {
		return "Create a report summarizing the different types of variants found in the input variant track.";
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		// The default parameters are wrapped so their key objects and a manager-bound key checker
		// can build the steps that come before nextStep.
		VariantTrackStatisticsReportParameters p = new VariantTrackStatisticsReportParameters(defaultAlgoParameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}
}
