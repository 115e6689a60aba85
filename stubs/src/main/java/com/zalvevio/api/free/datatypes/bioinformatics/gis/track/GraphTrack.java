// Stand-in for the workbench's GraphTrack: values over intervals of the chromosomes.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;

public class GraphTrack extends Track<Double> {
    public GraphTrack(String name, Genome genome) {
        super(name, genome);
    }
}
