// Stand-in for the workbench's BasicSequenceAccessible: an object whose sequences can be read one by one.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

public interface BasicSequenceAccessible {
    BasicSequenceAccessor getBasicSequenceAccessor();
}
