// Stand-in for the variant detection engines: calls the alleles that pass the count, coverage and frequency filters.
package com.zalvevio.genomics.base.combinedvariantcaller.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.CombinedVariantParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

abstract class CombinedVariantAlgo extends StandInAlgo {
    private final String label;
    private final Function<AlgoParameters, ? extends CombinedVariantParameters> parameters;

    CombinedVariantAlgo(ApplicationContext context, String name, String classKey, String label,
                        Function<AlgoParameters, ? extends CombinedVariantParameters> parameters) {
        super(context, name, classKey, parameters);
        this.label = label;
        this.parameters = parameters;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        CombinedVariantParameters p = parameters.apply(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            if (!(input instanceof ReadMappingObject)) {
                throw new AlgoException(input.getName() + " is not a read mapping");
            }
            ReadMappingObject mapping = (ReadMappingObject) input;
            VariantTrack track = new VariantTrack(mapping.getName() + " (" + label + ")", mapping.getGenome());
            List<NucleotideSequence> refs = mapping.getReferences();
            for (int r = 0; r < refs.size(); r++) {
                getActivity().checkStop();
                String ref = refs.get(r).getSequenceString();
                int[][] counts = new int[ref.length()][4];
                for (ReadMappingObject.MappedRead m : mapping.getReads()) {
                    if (m.getReference() != r) {
                        continue;
                    }
                    for (int i = 0; i < m.getBases().length() && m.getStart() + i < ref.length(); i++) {
                        int b = "ACGT".indexOf(m.getBases().charAt(i));
                        if (b >= 0) {
                            counts[m.getStart() + i][b]++;
                        }
                    }
                }
                Chromosome chromosome = new Chromosome(refs.get(r).getName(), ref.length());
                for (int pos = 0; pos < ref.length(); pos++) {
                    int coverage = counts[pos][0] + counts[pos][1] + counts[pos][2] + counts[pos][3];
                    if (coverage < p.minimumCoverage.get() || coverage > p.maximumCoverage.get()) {
                        continue;
                    }
                    for (int b = 0; b < 4; b++) {
                        char allele = "ACGT".charAt(b);
                        double frequency = 100.0 * counts[pos][b] / coverage;
                        if (allele != ref.charAt(pos) && counts[pos][b] >= p.minimumCount.get() && frequency >= p.minimumFrequency.get()) {
                            Variant v = new Variant(chromosome.getName(), pos, String.valueOf(ref.charAt(pos)), String.valueOf(allele), counts[pos][b], coverage);
                            track.addItem(chromosome, new TrackItem<>(pos, pos + 1, v));
                        }
                    }
                }
            }
            outputs.add(track);
        }
        return outputs;
    }
}
