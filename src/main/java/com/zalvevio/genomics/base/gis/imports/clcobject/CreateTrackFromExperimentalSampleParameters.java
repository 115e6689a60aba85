/*
 * Exposes one setting over the AlgoParameters it is given: a FeatureTrack object under the key
 * "gene-track". getClassKey gives the parameter set a fixed identifier.
 */
package com.zalvevio.genomics.base.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

/**
 * Parameters of Create Track from Expression Sample: the genes that place the expression values.
 */
public class CreateTrackFromExperimentalSampleParameters extends AlgoParametersInterpreter {

	/**
	 * The class passed to newClcObjectKey limits the accepted objects to FeatureTracks. No default
	 * is given, unlike the boolean and integer keys in the neighbouring parameter classes.
	 */
	public final ClcObjectKey geneKey = Keys.newClcObjectKey(this, "gene-track", FeatureTrack.class)
			.labelled("Gene track")
			.done();

	public CreateTrackFromExperimentalSampleParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		// Distinct from "gene-track", which names the single setting rather than the whole set.
		return "create_track_from_experimental_sample";
	}
}
