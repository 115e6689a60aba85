// Stand-in for the workbench's ReverseTools.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.annotation;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;

public final class ReverseTools {
    private ReverseTools() {
    }

    /** A copy of the sequence as it is stored, with its name and qualities. */
    public static BasicSequence createCloneOfOriginal(BasicSequence sequence) {
        String qualities = sequence instanceof Sequence ? ((Sequence) sequence).getQualityString() : null;
        return new NucleotideSequence(sequence.getName(), sequence.getSequenceString(), qualities);
    }
}
