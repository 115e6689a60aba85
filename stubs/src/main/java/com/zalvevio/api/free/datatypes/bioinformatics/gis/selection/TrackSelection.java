// Stand-in for the workbench's TrackSelection: the region selected on one chromosome of a track or track list.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.selection;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.region.Region;

public class TrackSelection<T extends com.zalvevio.api.free.datatypes.ClcObject> {
    private final T object;
    private final Chromosome chromosome;
    private final Region region;

    /** A selection of the region on the chromosome of the object; a null region selects nothing. */
    public TrackSelection(T object, Chromosome chromosome, Region region) {
        this.object = object;
        this.chromosome = chromosome;
        this.region = region;
    }

    public T getObject() {
        return object;
    }

    public Chromosome getChromosome() {
        return chromosome;
    }

    public Region getRegion() {
        return region;
    }

    public boolean isEmpty() {
        return region == null || region.getSize() == 0;
    }
}
