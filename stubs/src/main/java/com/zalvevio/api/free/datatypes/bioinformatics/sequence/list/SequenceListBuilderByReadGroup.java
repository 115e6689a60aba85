// Stand-in for the workbench's SequenceListBuilderByReadGroup: collects reads into lists, pairs apart from single reads.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.list;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;

import java.util.ArrayList;
import java.util.List;

public class SequenceListBuilderByReadGroup {
    private final String name;
    private final NucleotideSequenceList paired;
    private final NucleotideSequenceList single;

    public SequenceListBuilderByReadGroup(String name) {
        this.name = name;
        this.paired = new NucleotideSequenceList(name + " (paired)");
        this.single = new NucleotideSequenceList(name + " (single)");
    }

    public void addPair(ReadGroup readGroup, BasicSequence first, BasicSequence second) {
        paired.add(first);
        paired.add(second);
    }

    public void addSingle(ReadGroup readGroup, BasicSequence read) {
        single.add(read);
    }

    /** The list of pairs and the list of single reads, leaving out an empty one; one empty list when there are no reads. */
    public List<SequenceList> finish() {
        List<SequenceList> result = new ArrayList<>();
        if (paired.size() > 0) {
            paired.setPaired(1, 1000);
            result.add(paired);
        }
        if (single.size() > 0 || result.isEmpty()) {
            if (result.isEmpty()) {
                single.setName(name);
            }
            result.add(single);
        }
        return result;
    }
}
