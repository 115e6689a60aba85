// Stand-in for the workbench's StatisticalComparisonTrack: the fold change of each feature of a statistical comparison, where the feature lies.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;

public class StatisticalComparisonTrack extends Track<Double> {
    public StatisticalComparisonTrack(String name, Genome genome) {
        super(name, genome);
    }
}
