/*
 * Base for refine tools that take a single track as input and are placed in the refine action
 * group. The wizard's parameter steps come from the interpreter supplied by the subclass and hand
 * over to the given nextStep. By default the restrictor accepts exactly one feature, variant,
 * expression or statistical comparison track. Subclasses can change the accepted types and their
 * description, and must supply a menu position.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.StatisticalComparisonTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public abstract class AbstractOverlapAction extends RemoteAlgoAction {
	private static final long serialVersionUID = 1L;

	/** Creates the interpreter used to build the parameter steps of the wizard. */
	protected abstract AlgoParametersInterpreter getInterpreter(AlgoParameters parameters);

	@Override
	public ClcWizardStepModel getFirstStep(final AlgoParameters defaultAlgoParameters, final ClcWizardStepModel nextStep) {
		// The interpreter is created fresh from the default parameters on every call.
		final AlgoParametersInterpreter p = getInterpreter(defaultAlgoParameters);
		return WizardFacade.getInstance().
				createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}

	@Override
	public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
		// SINGLE_ELEMENT limits the selection to one track, whatever the allowed types are.
		return new MultiSelectClassRestrictor(createAllowedInputTypes(), createInputDescription()).allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
	}

	protected String createInputDescription() {
		return "Select a track of annotations, variants, expression or statistical comparisons";
	}

	protected Class<?>[] createAllowedInputTypes() {
		// A new array is returned on each call, so overriding methods can build their own list
		// freely.
		return new Class[] {FeatureTrack.class, VariantTrack.class, ExpressionTrack.class, StatisticalComparisonTrack.class};
	}

	@Override
	protected void addToActionGroup() {
		// The group is looked up by a literal ID string instead of a constant.
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.RefineActionGroup").addAction(this);
	}

	/**
	 * Redeclared abstract so every concrete subclass must choose its own menu position.
	 */
	@Override
	public abstract int getPreferredMenuLocation();

}
