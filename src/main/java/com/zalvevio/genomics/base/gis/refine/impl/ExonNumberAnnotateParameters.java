/*
 * Exposes a single setting over the given AlgoParameters: a FeatureTrack stored under
 * "exon-track". getClassKey identifies the set.
 */
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

/**
 * Parameters of Annotate with Exon Numbers: the track of exons, each exon naming its transcript as its
 * Parent.
 */
public class ExonNumberAnnotateParameters extends AlgoParametersInterpreter {

	/**
	 * Only FeatureTrack objects fit this key. No default is set, so the track has to come from the
	 * stored parameters.
	 */
	public final ClcObjectKey exonTrack = Keys.newClcObjectKey(this, "exon-track", FeatureTrack.class)
			.labelled("Exon track")
			.describedAs("The exons of the transcripts, each with the transcript as its Parent")
			.done();

	public ExonNumberAnnotateParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		// Identifies the whole set. "exon-track" above names only its one setting.
		return "exon_number_annotate";
	}
}
