// Stand-in for the workbench's sequence accessor: reads the sequences of an object in order.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

import java.util.Iterator;

@FunctionalInterface
public interface BasicSequenceAccessor {
    Iterator<BasicSequence> getBasicSequenceIterator(SequenceType type);
}
