// Stand-in for the workbench's ScatteredLocalAlignment: a read and its blocks on the reference.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;

import java.util.List;

public class ScatteredLocalAlignment extends CompoundLocalAlignment {
    private final BasicSequence read;
    private final boolean reverse;

    public ScatteredLocalAlignment(BasicSequence read, List<BasicLocalAlignment> blocks, boolean reverse) {
        super(blocks);
        this.read = read;
        this.reverse = reverse;
    }

    public BasicSequence getBasicSequence() {
        return read;
    }

    public boolean isReverse() {
        return reverse;
    }
}
