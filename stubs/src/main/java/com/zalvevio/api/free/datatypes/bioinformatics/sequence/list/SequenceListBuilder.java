// Stand-in for the workbench's SequenceListBuilder: collects sequences, then makes a sequence list of them.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.list;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;

public class SequenceListBuilder {
    private final NucleotideSequenceList list;

    public SequenceListBuilder(String name) {
        this.list = new NucleotideSequenceList(name);
    }

    public void add(BasicSequence sequence) {
        list.add(sequence);
    }

    public int size() {
        return list.size();
    }

    /** The list, of pairs (mate after mate) when paired. */
    public SequenceList finish(boolean paired) {
        if (paired) {
            list.setPaired(1, 1000);
        }
        return list;
    }
}
