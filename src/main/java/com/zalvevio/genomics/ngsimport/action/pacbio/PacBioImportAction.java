/*
 * Registers the PacBio long-read import in the pacbio_importers menu group, rather than the NGS
 * reads group, and supplies the PacBioImportAlgo, name, help ID and action key. getFirstStep sets
 * the wizard size according to platform. It then wraps an NgsImportModel with a PacBioImportView
 * and hands it to the inherited getFirstStep as the next step.
 */
package com.zalvevio.genomics.ngsimport.action.pacbio;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.pacbio.PacBioImportAlgo;

import java.awt.Dimension;

/**
 * Action class for Import of reads from PacBio.
 */
public class PacBioImportAction extends NgsImportAction {

	private static final long serialVersionUID = 549733213016711645L;

	/**
	 * Creates a new PacBioImportAction instance.
	 */
	public PacBioImportAction() {
	}

	@Override
	public Algo createAlgo() {
		return new PacBioImportAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup("pacbio_importers").addAction(this);
	}

	@Override
	public int getPreferredMenuLocation() {
		return 5;
	}

	@Override
	public String getName() {
		return "PacBio Long Reads";
	}

	@Override
	public String getHelpID() {
		return "PacBio";
	}

	@Override
	public String getClassKey() {
		return PublicActionKeys.NGS_PACBIO_IMPORT;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		if (Platform.isWindows()) {
			setWizardDimension(new Dimension(800, 648));
		} else {
			setWizardDimension(new Dimension(880, 648));
		}

		// Passing a lambda means the model asks for the selected execution environment each time,
		// instead of holding a value captured here.
		NgsImportModel selectStepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());

		selectStepModel.setView(new PacBioImportView(selectStepModel));

		return super.getFirstStep(defaultAlgoParameters, selectStepModel);
	}
}
