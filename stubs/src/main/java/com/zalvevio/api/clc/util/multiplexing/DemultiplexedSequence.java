// Stand-in for the workbench's DemultiplexedSequence: a read (or read pair) and the sample it was assigned to.
package com.zalvevio.api.clc.util.multiplexing;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;

import java.util.List;

public final class DemultiplexedSequence {
    private final String sampleName;
    private final List<BasicSequence> sequences;

    /** One sequence, or two for a pair. */
    public DemultiplexedSequence(String sampleName, List<BasicSequence> sequences) {
        this.sampleName = sampleName;
        this.sequences = List.copyOf(sequences);
    }

    public String getSampleName() {
        return sampleName;
    }

    public List<BasicSequence> getSequences() {
        return sequences;
    }
}
