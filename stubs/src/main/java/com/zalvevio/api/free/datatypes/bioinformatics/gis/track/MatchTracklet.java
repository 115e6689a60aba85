// Stand-in for the workbench's MatchTracklet: the reads of a reads track on one chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.List;

public class MatchTracklet extends Tracklet<ScatteredLocalAlignment> {
    public MatchTracklet(Chromosome chromosome, List<TrackItem<ScatteredLocalAlignment>> items) {
        super(chromosome, items);
    }
}
