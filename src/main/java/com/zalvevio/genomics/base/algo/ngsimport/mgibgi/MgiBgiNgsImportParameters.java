/*
 * Extends the shared import and read orientation settings with one switch for joining the reads of
 * a sample across lanes, built in a field initialiser after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.ngsimport.mgibgi;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;

/**
 * Parameters of the MGI/BGI import: the shared import and paired read settings, and whether
 * the files of one sample from different lanes are joined.
 */
public class MgiBgiNgsImportParameters extends NgsImportParamsReadOrientation {

	/**
	 * Defaults to false, so lanes are not joined unless set; the key is neither grouped nor
	 * ranged.
	 */
	public final BooleanKey joinLanes = Keys.newBooleanKey(this, "join-lanes").labelled("Join reads from different lanes")
			.defaultsTo(false).done();

	public MgiBgiNgsImportParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "ngs_import_mgibgi";
	}
}
