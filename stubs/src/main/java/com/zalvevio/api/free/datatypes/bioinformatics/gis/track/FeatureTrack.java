// Stand-in for the workbench's FeatureTrack: an annotation track, with annotations of one type.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

public class FeatureTrack extends Track<Feature> {
    private final FeatureTrackType type;

    /** A track whose type is that of the annotations put in it. */
    public FeatureTrack(String name, Genome genome) {
        this(name, genome, null);
    }

    public FeatureTrack(String name, Genome genome, FeatureTrackType type) {
        super(name, genome);
        this.type = type;
    }

    @Override
    public FeatureTrackType getTrackType() {
        if (type != null) {
            return type;
        }
        for (Chromosome c : getGenome().getChromosomes()) {
            for (TrackItem<Feature> i : getItems(c)) {
                return new FeatureTrackType(i.get().getType());
            }
        }
        return null;
    }
}
