// Stand-in for the workbench's VariantTrack.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

public class VariantTrack extends Track<Variant> {
    public VariantTrack(String name, Genome genome) {
        super(name, genome);
    }

    @Override
    public VariantTracklet getTracklet(Chromosome chromosome) {
        return new VariantTracklet(chromosome, getItems(chromosome));
    }
}
