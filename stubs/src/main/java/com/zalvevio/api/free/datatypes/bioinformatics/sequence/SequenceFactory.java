// Stand-in for the workbench's SequenceFactory: makes sequences.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource;

public class SequenceFactory {
    /** A new, unnamed sequence of the symbols. */
    public Sequence createSequence(SymbolSource symbols) {
        return new NucleotideSequence("", symbols.getSymbols(0, symbols.getLength()), null);
    }

    /** The part of the sequence from start to end, zero-based, end exclusive, with its qualities. */
    public BasicSequence createSubSequence(BasicSequence sequence, int start, int end) {
        String qualities = sequence instanceof Sequence ? ((Sequence) sequence).getQualityString() : null;
        return new NucleotideSequence(sequence.getName(), sequence.getSequenceString().substring(start, end),
                qualities == null ? null : qualities.substring(start, end));
    }
}
