// Stand-in for the workbench's MovableSequenceIterator: walks the sequences of a list in order.
package com.zalvevio.api.base.util.iterator;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;

import java.util.Iterator;
import java.util.List;

public class MovableSequenceIterator implements Iterator<Sequence> {
    private final List<BasicSequence> sequences;
    private int next;

    public MovableSequenceIterator(List<BasicSequence> sequences) {
        this.sequences = sequences;
    }

    @Override
    public boolean hasNext() {
        return next < sequences.size();
    }

    @Override
    public Sequence next() {
        return (Sequence) sequences.get(next++);
    }
}
