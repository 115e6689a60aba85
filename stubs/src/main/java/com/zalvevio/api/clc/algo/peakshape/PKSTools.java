// Stand-in for the workbench's PKSTools: what the peak shape tools take as input.
package com.zalvevio.api.clc.algo.peakshape;

import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

public final class PKSTools {
    public static final Class<?>[] ACCEPTED_INPUTS = {ReadMappingObject.class};

    private PKSTools() {
    }
}
