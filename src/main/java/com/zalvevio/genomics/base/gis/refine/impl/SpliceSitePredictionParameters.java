/*
 * Exposes three settings over the given AlgoParameters: an exon FeatureTrack, a window size
 * bounded between 1 and 50, and a flag that defaults to true. getClassKey identifies the set.
 */
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

/**
 * Parameters of Predict Splice Site Effect: the exons, how far from an exon boundary a variant may lie
 * to affect splicing, and whether the other variants are removed.
 */
public class SpliceSitePredictionParameters extends AlgoParametersInterpreter {

	/**
	 * Accepts only FeatureTrack objects. No default is given.
	 */
	public final ClcObjectKey exonTrack = Keys.newClcObjectKey(this, "exon-track", FeatureTrack.class)
			.labelled("Exon track")
			.done();

	/**
	 * The range is 1 to 50, so at least one base on each side is always checked. With the default
	 * of 2, a boundary's window covers the two bases before it and the two after it.
	 */
	public final IntegerKey spliceSiteWindow = Keys.newIntegerKey(this, "splice-site-window")
			.labelled("Bases on each side of an exon boundary")
			.defaultsTo(2)
			.withRange(1, 50)
			.done();

	/**
	 * The field is onlyAffected but the stored key is just "filter". Defaults to true.
	 */
	public final BooleanKey onlyAffected = Keys.newBooleanKey(this, "filter")
			.labelled("Keep only variants with a possible effect on splicing")
			.defaultsTo(true)
			.done();

	public SpliceSitePredictionParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "splice_site_prediction";
	}
}
