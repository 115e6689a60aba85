/*
 * Configures the file-selection step for Element Bio import. Files are filtered with the Element
 * filter, a selection is checked by ElementNgsImportAlgo, and settings are read through
 * ElementNgsImportParameters. The inherited read-orientation view calls these hooks. Each hook
 * builds a new interpreter around the parameters it is given and keeps none between calls.
 */
package com.zalvevio.genomics.ngsimport.action.element;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportViewReadOrientation;
import com.zalvevio.genomics.base.algo.ngsimport.element.ElementNgsImportAlgo;
import com.zalvevio.genomics.base.algo.ngsimport.element.ElementNgsImportParameters;

import java.io.File;
import java.util.List;

public class ElementNgsImportView extends NgsImportViewReadOrientation {


	public ElementNgsImportView(AlgoWizardStepModel model) {
		super(model);
	}


	@Override
	protected ElementNgsImportParameters getParameters() {
		// Wraps whatever parameters the model holds at the time of the call, giving callers the
		// Element-specific interpreter.
		return new ElementNgsImportParameters(getModel().getParameters());
	}

	@Override
	public ClcFileFilter getFileFilter() {
		return FileFilters.createElementFileFilter();
	}

	@Override
	public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual, boolean areFilesAccessible) {
		// The discard-quality flag is not passed on, and File::getName supplies each file's name
		// to the check. The returned string is the algo's error text, or null for an acceptable
		// selection.
		return ElementNgsImportAlgo.validateInputFilesSelection(files, File::getName, isPaired, areFilesAccessible);
	}

	@Override
	public boolean showDiscardQualityScores() {
		// The discard-quality-scores option is offered for this format.
		return true;
	}

	@Override
	protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
		return new ElementNgsImportParameters(algoParameters);
	}

	@Override
	protected NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters algoParameters) {
		return new ElementNgsImportParameters(algoParameters);
	}

}
