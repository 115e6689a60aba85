// Stand-in for the known variants filter engine: keeps the variants found, or not found, in the database tracks.
package com.zalvevio.genomics.base.gis.algo.dbcompare;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.gis.parameter.DbVariantFilterParameters;

import java.util.ArrayList;
import java.util.List;

public class DbVariantFilterAlgo extends StandInAlgo {
    /** A port of the tool in a workflow. */
    public static final class Port {
        private final String classKey;

        Port(String classKey) {
            this.classKey = classKey;
        }

        public String getClassKey() {
            return classKey;
        }
    }

    public static final Port INPUT_TRACK = new Port("input-track-db-variant-filter");
    public static final Port OUTPUT_TRACK = new Port("output-track-db-variant-filter");

    public DbVariantFilterAlgo(ApplicationContext context) {
        super(context, "Filter against Known Variants", "db_variant_filter_algo", DbVariantFilterParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        DbVariantFilterParameters p = new DbVariantFilterParameters(getParameters());
        List<VariantTrack> databases = new ArrayList<>();
        for (ClcObject o : p.key_parameter_tracks.getClcObjects(getApplicationContext())) {
            databases.add((VariantTrack) o);
        }
        boolean keepFound = p.filterAction.get() != DbVariantFilterParameters.FilterAction.KEEP_UNIDENTIFIED;
        boolean matchAllele = p.filterAction.get() == DbVariantFilterParameters.FilterAction.KEEP_IDENTIFIED_MATCH;
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            VariantTrack kept = new VariantTrack(track.getName() + " (filtered)", track.getGenome());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                for (TrackItem<Variant> item : track.getItems(c)) {
                    if (found(item.get(), c, databases, matchAllele) == keepFound) {
                        kept.addItem(c, item);
                    }
                }
            }
            outputs.add(kept);
        }
        return outputs;
    }

    private static boolean found(Variant v, Chromosome c, List<VariantTrack> databases, boolean matchAllele) {
        for (VariantTrack db : databases) {
            for (TrackItem<Variant> item : db.getItems(c)) {
                if (item.get().getPosition() == v.getPosition() && (!matchAllele || item.get().getAllele().equals(v.getAllele()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
