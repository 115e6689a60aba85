// Stand-in for the workbench's SequenceListFactory: makes sequence lists.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.list;

public class SequenceListFactory {
    public SequenceListBuilderByReadGroup createBuilderByReadGroup(String name) {
        return new SequenceListBuilderByReadGroup(name);
    }
}
