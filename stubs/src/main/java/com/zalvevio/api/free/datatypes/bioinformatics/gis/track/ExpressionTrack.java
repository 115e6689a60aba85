// Stand-in for the workbench's ExpressionTrack: expression values of genes or transcripts.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;

public class ExpressionTrack extends Track<Double> {
    public ExpressionTrack(String name, Genome genome) {
        super(name, genome);
    }
}
