/*
 * Uses the inherited import and read orientation settings unchanged and adds no keys, only its own
 * class key.
 */
package com.zalvevio.genomics.base.algo.ngsimport.element;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;

/**
 * Parameters of the Element Biosciences import: the shared import and paired read settings.
 */
public class ElementNgsImportParameters extends NgsImportParamsReadOrientation {

	public ElementNgsImportParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "ngs_import_element";
	}
}
