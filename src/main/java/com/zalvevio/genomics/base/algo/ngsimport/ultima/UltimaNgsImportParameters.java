/*
 * Reuses every setting of the SAM/BAM/CRAM import unchanged, adds no keys and differs only in the
 * class key it returns.
 */
package com.zalvevio.genomics.base.algo.ngsimport.ultima;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.SamNgsImportParams;

/**
 * Parameters of the Ultima CRAM import: the files, references and download setting of the
 * SAM/BAM/CRAM import, under their own key.
 */
public class UltimaNgsImportParameters extends SamNgsImportParams {

	public UltimaNgsImportParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "ngs_import_ultima";
	}
}
