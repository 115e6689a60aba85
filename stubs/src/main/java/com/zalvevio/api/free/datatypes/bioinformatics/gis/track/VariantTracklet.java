// Stand-in for the workbench's VariantTracklet: the variants of a track on one chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.List;

public class VariantTracklet extends Tracklet<Variant> {
    public VariantTracklet(Chromosome chromosome, List<TrackItem<Variant>> items) {
        super(chromosome, items);
    }
}
