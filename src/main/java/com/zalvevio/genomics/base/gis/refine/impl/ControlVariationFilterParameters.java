/*
 * Exposes two settings over the given AlgoParameters. The first is the control data, which may be
 * either a MatchTrack or a ReadMappingObject. The second is a read count with a lower bound.
 */
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

/**
 * Parameters of Remove Variants Present in Control Reads: the reads of the normal sample and how many of
 * them must show a variant for it to be removed.
 */
public class ControlVariationFilterParameters extends AlgoParametersInterpreter {

	/**
	 * Two classes are passed, so either a MatchTrack or a ReadMappingObject is accepted as the
	 * control. There is no default.
	 */
	public final ClcObjectKey parameterTrack = Keys.newClcObjectKey(this, "control-reads", MatchTrack.class, ReadMappingObject.class)
			.labelled("Control reads")
			.describedAs("Mapped reads from a normal sample of the same individual")
			.done();

	/**
	 * The range starts at 1, so zero or a negative count cannot be set. The upper end is
	 * Integer.MAX_VALUE, with no smaller cap. The default of 2 applies when nothing is stored. The
	 * field is named threshold while its key is "minimum-count".
	 */
	public final IntegerKey threshold = Keys.newIntegerKey(this, "minimum-count")
			.labelled("Number of reads in the control data set needed for removal")
			.defaultsTo(2)
			.withRange(1, Integer.MAX_VALUE)
			.done();

	public ControlVariationFilterParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "control_variation_filter";
	}
}
