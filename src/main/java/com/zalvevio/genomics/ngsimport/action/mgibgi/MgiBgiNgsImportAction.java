/*
 * Registers the MGI/BGI import in the NGS reads importer menu group and supplies the
 * MgiBgiNgsImportAlgo and its labels. getFirstStep first sets the wizard size: 800 by 648 on
 * Windows and 880 by 648 elsewhere. It then wraps an NgsImportModel with an MgiBgiNgsImportView
 * and returns whatever the inherited getFirstStep builds with that step as its next step.
 */
package com.zalvevio.genomics.ngsimport.action.mgibgi;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.mgibgi.MgiBgiNgsImportAlgo;

import java.awt.Dimension;

public class MgiBgiNgsImportAction extends NgsImportAction {

	private static final long serialVersionUID = 1L;

	public MgiBgiNgsImportAction() {
	}

	@Override
	public Algo createAlgo() {
		return new MgiBgiNgsImportAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup("ngs_reads_importers").addAction(this);
	}

	@Override
	public int getPreferredMenuLocation() {
		return 15;
	}

	@Override
	public String getName() {
		return "MGI/BGI";
	}

	@Override
	protected String getHelpPropertyID() {
		return "MgiBgiImport";
	}

	@Override
	public String getClassKey() {
		return "ngs_import_mgi_bgi_Action";
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		if (Platform.isWindows()) {
			setWizardDimension(new Dimension(800, 648));
		} else {
			setWizardDimension(new Dimension(880, 648));
		}

		// The lambda makes the model read the currently selected execution environment whenever it
		// needs it, instead of capturing it once here.
		NgsImportModel selectStepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());

		selectStepModel.setView(new MgiBgiNgsImportView(selectStepModel));

		return super.getFirstStep(defaultAlgoParameters, selectStepModel);
	}

}
