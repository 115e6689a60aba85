// Stand-in for the known variants annotation engine: adds, from each database track, the matching variant's name and information.
package com.zalvevio.genomics.base.gis.algo.dbcompare;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import com.zalvevio.api.genomics.base.gis.parameter.DbVariantAnnotationParameters;

public class DbVariantAnnotationAlgo extends StandInAlgo {
    public DbVariantAnnotationAlgo(ApplicationContext context) {
        super(context, "Annotate from Known Variants", "db_variant_annotation_algo", DbVariantAnnotationParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        DbVariantAnnotationParameters p = new DbVariantAnnotationParameters(getParameters());
        List<VariantTrack> databases = new ArrayList<>();
        for (ClcObject o : p.key_parameter_tracks.getClcObjects(getApplicationContext())) {
            databases.add((VariantTrack) o);
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (annotated)", (c, item) -> {
                Variant v = item.get().copy();
                for (VariantTrack db : databases) {
                    for (TrackItem<Variant> known : StandInTracks.overlapping(db, c, item.getStart(), item.getEnd())) {
                        if (StandInTracks.sameVariant(known.get(), v)) {
                            v.putAnnotation(db.getName(), "found");
                            for (String k : known.get().getAnnotationKeys()) {
                                v.putAnnotation(db.getName() + " " + k, known.get().getAnnotation(k));
                            }
                            v.getDbXrefs().addAll(known.get().getDbXrefs());
                        }
                    }
                }
                return v;
            }));
        }
        return outputs;
    }
}
