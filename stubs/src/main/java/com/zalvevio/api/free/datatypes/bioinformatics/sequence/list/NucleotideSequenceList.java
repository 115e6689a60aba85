// Stand-in for the workbench's NucleotideSequenceList.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.list;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;

public class NucleotideSequenceList extends SequenceList implements NucleotideSequenceSource {
    public NucleotideSequenceList(String name) {
        super(name);
    }
}
