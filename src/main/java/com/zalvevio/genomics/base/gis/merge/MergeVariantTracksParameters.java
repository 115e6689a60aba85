/*
 * Exposes two boolean settings over the given AlgoParameters, both true unless set otherwise.
 * getClassKey identifies the set.
 */
package com.zalvevio.genomics.base.gis.merge;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Merge Variant Tracks: whether the same variant found in several tracks is kept once, and
 * whether each variant is annotated with the tracks it came from.
 */
public class MergeVariantTracksParameters extends AlgoParametersInterpreter {

	/**
	 * Defaults to true, so duplicates are merged unless the stored parameters turn this off. The
	 * key string "merge-duplicates" differs from the field name.
	 */
	public final BooleanKey mergeDuplicates = Keys.newBooleanKey(this, "merge-duplicates")
			.labelled("Merge duplicate variants")
			.defaultsTo(true)
			.done();

	/**
	 * Independent of mergeDuplicates; either can be on without the other. Also true by default.
	 */
	public final BooleanKey annotateOrigin = Keys.newBooleanKey(this, "annotate-origin")
			.labelled("Annotate with the tracks a variant is found in")
			.defaultsTo(true)
			.done();

	public MergeVariantTracksParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		// A fixed identifier for the whole set, separate from the keys of its two settings.
		return "merge_variant_tracks";
	}
}
