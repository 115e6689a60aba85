// Stand-in for the Extract Reads engine: the reads of a mapping that overlap, or miss, a set of regions.
package com.zalvevio.genomics.base.algo.extractoverlappingreads;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.genomics.base.algo.extractoverlappingreads.ExtractReadsBasedOnOverlapParameters;

import java.util.ArrayList;
import java.util.List;

public class ExtractOverlappingReadsAlgo extends StandInAlgo {
    public ExtractOverlappingReadsAlgo(ApplicationContext context) {
        super(context, "Extract Reads", "extract_reads_based_on_overlap_algo", ExtractReadsBasedOnOverlapParameters::new);
    }

    /** Saved Extract Reads steps from version 1.0 on are read as they are. */
    public static void registerMigration() {
        MigrationRegistry.registerMigration(PublicActionKeys.EXTRACT_READS_BASED_ON_OVERLAP, new Migration<Object>(1.0) {
        });
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ExtractReadsBasedOnOverlapParameters p = new ExtractReadsBasedOnOverlapParameters(getParameters());
        FeatureTrack regions = (FeatureTrack) p.regions.getClcObject(getApplicationContext());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject mapping = (ReadMappingObject) input;
            ReadMappingObject result = new ReadMappingObject(mapping.getName() + " (extracted)", mapping.getReferences(), mapping.isDeNovo());
            for (ReadMappingObject.MappedRead r : mapping.getReads()) {
                if (r.isReverse() ? !p.reverseReads.get() : !p.forwardReads.get()) {
                    continue;
                }
                boolean overlaps = regions == null;
                if (regions != null) {
                    Chromosome c = regions.getGenome().getChromosome(mapping.getReferences().get(r.getReference()).getName());
                    for (TrackItem<Feature> region : c == null ? List.<TrackItem<Feature>>of() : regions.getItems(c)) {
                        overlaps |= region.getStart() < r.getStart() + r.getBases().length() && r.getStart() < region.getEnd();
                    }
                }
                if (overlaps == p.keepOverlapping.get()) {
                    result.addRead(r);
                }
            }
            outputs.add(result);
        }
        return outputs;
    }
}
