// Stand-in for the workbench's tracklets: the part of a track on one chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackCursor;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;

import java.util.List;

public class Tracklet<T> {
    private final Chromosome chromosome;
    private final List<TrackItem<T>> items;

    public Tracklet(Chromosome chromosome, List<TrackItem<T>> items) {
        this.chromosome = chromosome;
        this.items = items;
    }

    public Chromosome getChromosome() {
        return chromosome;
    }

    public TrackCursor<T> getCursor() {
        return new TrackCursor<>(items);
    }
}
