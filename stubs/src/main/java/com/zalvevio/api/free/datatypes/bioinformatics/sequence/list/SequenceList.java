// Stand-in for the workbench's SequenceList: an ordered list of sequences, optionally paired.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.list;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequenceAccessible;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequenceAccessor;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;
import com.zalvevio.api.free.datatypes.lazycontainer.IoList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SequenceList extends BasicClcObject implements BasicSequenceAccessible {
    private final IoList<BasicSequence> sequences = new IoList.InMemory<>();
    private ReadGroup readGroup;
    private boolean paired;
    private int minDistance;
    private int maxDistance;

    public SequenceList(String name) {
        super(name);
    }

    public void add(BasicSequence sequence) {
        sequences.add(sequence);
    }

    public int size() {
        return sequences.size();
    }

    public BasicSequence get(int index) {
        return sequences.get(index);
    }

    public com.zalvevio.api.base.util.iterator.MovableSequenceIterator getSequenceIterator() {
        return new com.zalvevio.api.base.util.iterator.MovableSequenceIterator(sequences);
    }

    public IoList<BasicSequence> asIoListofBasicSequences() {
        return sequences;
    }

    @Override
    public BasicSequenceAccessor getBasicSequenceAccessor() {
        return type -> sequences.iterator();
    }

    @Override
    public List<ClcObject> getContainedObjects() {
        return new ArrayList<>(sequences);
    }

    public ReadGroup getReadGroup() {
        return readGroup;
    }

    public void setReadGroup(ReadGroup readGroup) {
        this.readGroup = readGroup;
    }

    public boolean isPaired() {
        return paired;
    }

    /** Marks the list as pairs of reads, mate after mate, with the given distance range. */
    public void setPaired(int minDistance, int maxDistance) {
        this.paired = true;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }
}
