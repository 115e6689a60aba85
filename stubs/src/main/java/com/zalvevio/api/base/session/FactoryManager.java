// Stand-in for the workbench's FactoryManager: the factories of data objects.
package com.zalvevio.api.base.session;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackFactory;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceFactory;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceListFactory;

public final class FactoryManager {
    private static final FactoryManager INSTANCE = new FactoryManager();

    private final SequenceFactory sequenceFactory = new SequenceFactory();
    private final SequenceListFactory sequenceListFactory = new SequenceListFactory();
    private final TrackFactory trackFactory = new TrackFactory();

    private FactoryManager() {
    }

    public static FactoryManager getInstance() {
        return INSTANCE;
    }

    public SequenceFactory getSequenceFactory() {
        return sequenceFactory;
    }

    public SequenceListFactory getSequenceListFactory() {
        return sequenceListFactory;
    }

    public TrackFactory getTrackFactory() {
        return trackFactory;
    }
}
