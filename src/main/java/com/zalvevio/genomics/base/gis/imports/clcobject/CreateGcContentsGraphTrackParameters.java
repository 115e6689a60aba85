/*
 * Declares a single window size for a GC content graph: the number of bases each point's GC
 * content is counted over.
 */
package com.zalvevio.genomics.base.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Create GC Content Graph: the window the GC content is counted in.
 */
public class CreateGcContentsGraphTrackParameters extends AlgoParametersInterpreter {

	public final IntegerKey windowSize = Keys.newIntegerKey(this, "window-size")
			.labelled("Window size")
			.describedAs("The number of bases the GC content of each point is counted over")
			.defaultsTo(11)
			.withRange(1, 100001)
			.done();

	public CreateGcContentsGraphTrackParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "create_gc_contents_graph_track";
	}
}
