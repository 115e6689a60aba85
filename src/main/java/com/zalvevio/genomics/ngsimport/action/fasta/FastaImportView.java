/*
 * Configures the file-selection step for importing fasta reads. Files are filtered with the fasta
 * filter, a selection is checked by FastaNgsImportAlgo's precondition check, and settings are read
 * through FastaNgsImportParams. The discard-quality-scores option is hidden, since fasta records
 * carry no quality values.
 */
package com.zalvevio.genomics.ngsimport.action.fasta;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FastaNgsImportParams;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportViewReadOrientation;
import com.zalvevio.genomics.base.algo.ngsimport.fasta.FastaNgsImportAlgo;

import java.io.File;
import java.util.List;

public class FastaImportView extends NgsImportViewReadOrientation {
	
	public FastaImportView(AlgoWizardStepModel model) {
		super(model);
	}

	@Override
	public ClcFileFilter getFileFilter() {
		return FileFilters.createFastaFileFilter();
	}

	@Override
	public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual, boolean areFilesAccessible) {
		// A selection that passes the check returns null, meaning acceptable. A failing one throws
		// AlgoException, and its message becomes the returned error text. The discard-quality flag
		// plays no part here.
		try {
			FastaNgsImportAlgo.inputFilesPreConditionCheck(files, isPaired, areFilesAccessible);
			return null;
		} catch (AlgoException e) {
			return e.getMessage();
		}
	}

	@Override
	public boolean showDiscardQualityScores() {
		return false;
	}

	@Override
	protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
		// Both interpreter hooks wrap the given parameters in a new FastaNgsImportParams on each
		// call.
		return new FastaNgsImportParams(algoParameters);
	}
	
	@Override
	protected NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters algoParameters) {
		return new FastaNgsImportParams(algoParameters);
	}
}
