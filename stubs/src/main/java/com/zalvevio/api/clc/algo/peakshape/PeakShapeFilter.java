// Stand-in for the workbench's peak shape filter: the coverage profile that a peak of a ChIP-Seq experiment has.
package com.zalvevio.api.clc.algo.peakshape;

import com.zalvevio.api.free.datatypes.BasicClcObject;

public class PeakShapeFilter extends BasicClcObject {
    private final double[] shape;

    /** The expected coverage at each position of a window centred on a peak. */
    public PeakShapeFilter(String name, double[] shape) {
        super(name);
        this.shape = shape.clone();
    }

    public double[] getShape() {
        return shape.clone();
    }

    public int getWindowSize() {
        return shape.length;
    }
}
