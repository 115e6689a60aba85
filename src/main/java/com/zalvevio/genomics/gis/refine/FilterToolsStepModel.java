/*
 * Base wizard step for filter tools whose view must be an AbstractFilterToolStepView. On entry it
 * hands the first selected object, cast to VariantTrack, to the view, and it defers the commit
 * decision to the view.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public abstract class FilterToolsStepModel extends AlgoWizardStepModel{

	public FilterToolsStepModel(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		super(parameters, nextStep);
	}

	
	@Override
	protected final void stepEntered() {
		super.stepEntered();
		// The view hears of a track only when the selected objects are known; both methods are
		// final, so subclasses cannot skip this.
		if (knowsSelectedObjects()) {
			((AbstractFilterToolStepView)getView()).checkForNewTrack((VariantTrack)getSelectedObjects()[0]);
		}
	}
	
	@Override
    public final boolean isCommitable() {
		return ((AbstractFilterToolStepView)getView()).isCommitable();
    }

}
