/*
 * Provides the action that imports reads from fasta files. It creates a FastaNgsImportAlgo, joins
 * "fasta_importer_group" under the key NGS_FASTA_IMPORT, and opens a wizard whose file step is a
 * FastaImportView over an NgsImportModel. It sets no wizard size of its own.
 */
package com.zalvevio.genomics.ngsimport.action.fasta;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.fasta.FastaNgsImportAlgo;

public class FastaImportAction extends NgsImportAction {

	private static final long serialVersionUID = 5066338959951202670L;

	@Override
	public Algo createAlgo() {
		return new FastaNgsImportAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup("fasta_importer_group").addAction(this);
	}

	@Override
	public int getPreferredMenuLocation() {
		return 5;
	}

	@Override
	public String getName() {
		return "Fasta Read Files";
	}

	@Override
	protected String getHelpPropertyID() {
		return "FastaImport";
	}

	@Override
	public String getClassKey() {
		return PublicActionKeys.NGS_FASTA_IMPORT;
	}

	@Override
	public String getToolTip() {
		return "Import sequences from fasta files";
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		// The supplier lambda reads the selected execution environment only when the model asks
		// for it.
		NgsImportModel stepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());
		stepModel.setView(new FastaImportView(stepModel));
		// The new model becomes the step that follows the inherited first step.
		return super.getFirstStep(defaultAlgoParameters, stepModel);
	}

}
