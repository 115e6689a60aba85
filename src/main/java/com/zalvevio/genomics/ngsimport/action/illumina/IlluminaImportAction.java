/*
 * Provides the Illumina reads import action. It creates an IlluminaNgsImportAlgo, joins
 * "illumina_importer_group" under NGS_ILLUMINA_IMPORT, and builds a wizard whose file step is an
 * IlluminaImportView. getFirstStep sets a wizard size that depends on the platform and wraps the
 * default parameters in an NgsImportModel. That model fetches the execution environment lazily and
 * is passed to the inherited getFirstStep as the step that follows.
 */
package com.zalvevio.genomics.ngsimport.action.illumina;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.ngsimport.illumina.IlluminaNgsImportAlgo;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;

import java.awt.Dimension;

public class IlluminaImportAction extends NgsImportAction {

	private static final long serialVersionUID = 8418546338429354428L;

	@Override
	public Algo createAlgo() {
		return new IlluminaNgsImportAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup("illumina_importer_group").addAction(this);
	}

	@Override
	public int getPreferredMenuLocation() {
		return 5;
	}

	@Override
	public String getName() {
		return "Illumina";
	}

	@Override
	protected String getHelpPropertyID() {
		return "IlluminaImport";
	}

	@Override
	public String getClassKey() {
		return PublicActionKeys.NGS_ILLUMINA_IMPORT;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		// Windows uses an 800 by 648 wizard and other platforms 880 by 648. The size is set before
		// the step model is built.
		if (Platform.isWindows()) {
			setWizardDimension(new Dimension(800, 648));
		} else {
			setWizardDimension(new Dimension(880, 648));
		}
		NgsImportModel selectStepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());
		selectStepModel.setView(new IlluminaImportView(selectStepModel));
		return super.getFirstStep(defaultAlgoParameters, selectStepModel);
	}

}
