/*
 * Provides the Element Bio reads import action. It creates an ElementNgsImportAlgo, joins the
 * "ngs_reads_importers" group, and builds a wizard whose file-selection step shows an
 * ElementNgsImportView. getFirstStep sizes the wizard, wraps the default parameters in an
 * NgsImportModel, and passes that model to the inherited getFirstStep.
 */
package com.zalvevio.genomics.ngsimport.action.element;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.element.ElementNgsImportAlgo;

import java.awt.Dimension;

public class ElementNgsImportAction extends NgsImportAction {

	private static final long serialVersionUID = 1L;

	@Override
	public Algo createAlgo() {
		return new ElementNgsImportAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup("ngs_reads_importers").addAction(this);
	}

	@Override
	public int getPreferredMenuLocation() {
		return 5;
	}

	@Override
	public String getName() {
		return "Element Bio";
	}

	@Override
	protected String getHelpPropertyID() {
		return "ElementBioImport";
	}

	@Override
	public String getClassKey() {
		return "ngs_import_element_Action";
	}

	@Override
	public String getToolTip() {
		return "Import sequences from Element Biosciences files";
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		// Windows gets an 800 by 648 wizard and every other platform 880 by 648, set before any
		// step model is built.
		if (Platform.isWindows()) {
			setWizardDimension(new Dimension(800, 648));
		} else {
			setWizardDimension(new Dimension(880, 648));
		}
		// The lambda reads the selected execution environment only when the model calls it, so the
		// model sees the environment chosen at that moment.
		NgsImportModel selectStepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());
		selectStepModel.setView(new ElementNgsImportView(selectStepModel));
		// The new model is handed on as the step that follows the inherited first step.
		return super.getFirstStep(defaultAlgoParameters, selectStepModel);
	}
}
