// Stand-in for the methylation engine: at each CpG of the reference, the share of bisulfite reads that kept the C.
package com.zalvevio.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.genomics.base.bisulfitesequencing.algo.CallMethylationLevelsParametersInterpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallMethylationLevelsAlgo extends StandInAlgo {
    public CallMethylationLevelsAlgo(ApplicationContext context) {
        super(context, "Call Methylation Levels", "call_methylation_levels_algo", CallMethylationLevelsParametersInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        CallMethylationLevelsParametersInterpreter p = new CallMethylationLevelsParametersInterpreter(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject m = (ReadMappingObject) input;
            FeatureTrack levels = new FeatureTrack(m.getName() + " (methylation levels)", m.getGenome());
            for (int r = 0; r < m.getReferences().size(); r++) {
                String ref = m.getReferences().get(r).getSequenceString().toUpperCase();
                int[] methylated = new int[ref.length()];
                int[] total = new int[ref.length()];
                for (ReadMappingObject.MappedRead read : m.getReads()) {
                    if (read.getReference() != r) {
                        continue;
                    }
                    for (int i = 0; i < read.getBases().length(); i++) {
                        int at = read.getStart() + i;
                        char b = Character.toUpperCase(read.getBases().charAt(i));
                        // Forward reads show the C of a CpG; reverse reads show the G, which is the C of the other strand.
                        int site = read.isReverse() ? at - 1 : at;
                        boolean cpg = site >= 0 && site + 1 < ref.length() && ref.charAt(site) == 'C' && ref.charAt(site + 1) == 'G';
                        if (cpg && (!read.isReverse() || p.bothStrands.get())) {
                            char kept = read.isReverse() ? 'G' : 'C';
                            char converted = read.isReverse() ? 'A' : 'T';
                            methylated[site] += b == kept ? 1 : 0;
                            total[site] += b == kept || b == converted ? 1 : 0;
                        }
                    }
                }
                Chromosome c = m.getGenome().getChromosomes().get(r);
                for (int i = 0; i < ref.length(); i++) {
                    if (total[i] >= p.minimumCoverage.get()) {
                        Feature site = new Feature("CpG", "CpG " + (i + 1), i, i + 2);
                        site.addAnnotation("Methylated", String.valueOf(methylated[i]));
                        site.addAnnotation("Total", String.valueOf(total[i]));
                        site.addAnnotation("Methylation level", String.format(Locale.ROOT, "%.2f", (double) methylated[i] / total[i]));
                        levels.addItem(c, new TrackItem<>(i, i + 2, site));
                    }
                }
            }
            outputs.add(levels);
        }
        return outputs;
    }
}
