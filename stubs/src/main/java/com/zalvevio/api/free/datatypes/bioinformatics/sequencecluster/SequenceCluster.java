// Stand-in for the workbench's SequenceCluster: the filters over the sequences of read mappings.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;

import java.util.function.Predicate;

public final class SequenceCluster {
    /** Keeps every sequence: the stand-in's mappings have no consensus sequences to leave out. */
    public static final Predicate<BasicSequence> NO_CONSENSUS_FILTER = s -> true;

    private SequenceCluster() {
    }
}
