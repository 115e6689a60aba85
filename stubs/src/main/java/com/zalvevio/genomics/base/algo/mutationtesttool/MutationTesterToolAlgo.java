// Stand-in for the known mutations engine: counts the reads that show each known variant in each mapping.
package com.zalvevio.genomics.base.algo.mutationtesttool;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.algo.mutationtestertool.MutationTesterToolParameters;

import java.util.ArrayList;
import java.util.List;

public class MutationTesterToolAlgo extends StandInAlgo {
    public MutationTesterToolAlgo(ApplicationContext context) {
        super(context, "Identify Known Mutations from Mappings", "mutation_tester_tool_algo", MutationTesterToolParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        MutationTesterToolParameters p = new MutationTesterToolParameters(getParameters());
        VariantTrack known = (VariantTrack) p.variantTrack.getClcObject(getApplicationContext());
        if (known == null) {
            throw new AlgoException("No variant track with known mutations was given");
        }
        List<ClcObject> outputs = new ArrayList<>();
        VariantTrack overview = new VariantTrack("Mutation overview", known.getGenome());
        for (ClcObject input : inputs) {
            ReadMappingObject mapping = (ReadMappingObject) input;
            VariantTrack individual = new VariantTrack(mapping.getName() + " (known mutations)", known.getGenome());
            for (Chromosome c : known.getGenome().getChromosomes()) {
                int ref = -1;
                for (int r = 0; r < mapping.getReferences().size(); r++) {
                    ref = mapping.getReferences().get(r).getName().equals(c.getName()) ? r : ref;
                }
                for (TrackItem<Variant> item : known.getItems(c)) {
                    Variant v = item.get();
                    int count = 0;
                    int coverage = 0;
                    for (ReadMappingObject.MappedRead m : mapping.getReads()) {
                        int offset = (int) v.getPosition() - m.getStart();
                        if (m.getReference() == ref && offset >= 0 && offset < m.getBases().length()) {
                            coverage++;
                            count += m.getBases().substring(offset, offset + 1).equals(v.getAllele()) ? 1 : 0;
                        }
                    }
                    if (coverage >= p.minimumCoverage.get() || count > 0) {
                        Variant found = new Variant(c.getName(), v.getPosition(), v.getReference(), v.getAllele(), count, coverage);
                        individual.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), found));
                        overview.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), found));
                    }
                }
            }
            if (p.createIndividualTracks.get()) {
                outputs.add(individual);
            }
        }
        if (p.createOverviewTrack.get()) {
            outputs.add(overview);
        }
        return outputs;
    }
}
