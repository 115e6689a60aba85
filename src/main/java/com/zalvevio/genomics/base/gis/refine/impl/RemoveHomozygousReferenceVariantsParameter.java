/*
 * Wraps the given AlgoParameters without declaring any keys of its own. Its only addition is the
 * fixed identifier from getClassKey.
 */
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;

/**
 * Parameters of Remove Homozygous Reference Variants. The tool has no settings of its own.
 */
public class RemoveHomozygousReferenceVariantsParameter extends AlgoParametersInterpreter {

	public RemoveHomozygousReferenceVariantsParameter(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		// The only member this class defines beyond its constructor.
		return "remove_homozygous_reference_variants";
	}
}
