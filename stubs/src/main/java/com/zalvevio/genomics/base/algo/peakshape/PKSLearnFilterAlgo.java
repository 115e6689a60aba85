// Stand-in for the Learn Peak Shape Filter engine: the average coverage around positive regions, less that around negative ones.
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.algo.peakshape.PeakShapeFilter;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

import java.util.List;

public class PKSLearnFilterAlgo extends PeakShapeAlgo {
    public PKSLearnFilterAlgo(ApplicationContext context) {
        super(context, "Learn Peak Shape Filter", "pks_learn_filter_algo", PKSLearnFilterInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        PKSLearnFilterInterpreter p = new PKSLearnFilterInterpreter(getParameters());
        FeatureTrack positives = (FeatureTrack) p.positiveRegions.getClcObject(getApplicationContext());
        FeatureTrack negatives = (FeatureTrack) p.negativeRegions.getClcObject(getApplicationContext());
        int window = p.windowSize.get();
        double[] positive = average(inputs, positives, window);
        if (positive == null) {
            throw new AlgoException("None of the positive regions lies on the references of the read mappings");
        }
        double[] negative = negatives == null ? null : average(inputs, negatives, window);
        for (int i = 0; negative != null && i < window; i++) {
            positive[i] -= negative[i];
        }
        return List.of(new PeakShapeFilter(inputs.get(0).getName() + " (peak shape filter)", positive));
    }

    /** The mean profile of the windows centred on the regions, over all mappings; null without any region. */
    private static double[] average(List<ClcObject> inputs, FeatureTrack regions, int window) {
        double[] sum = new double[window];
        int n = 0;
        for (ClcObject input : inputs) {
            ReadMappingObject mapping = (ReadMappingObject) input;
            for (int r = 0; r < mapping.getReferences().size(); r++) {
                Chromosome c = regions.getGenome().getChromosome(mapping.getReferences().get(r).getName());
                int[] coverage = coverage(mapping, r);
                for (TrackItem<Feature> region : c == null ? List.<TrackItem<Feature>>of() : regions.getItems(c)) {
                    double[] profile = profile(coverage, (region.getStart() + region.getEnd()) / 2, window);
                    for (int i = 0; i < window; i++) {
                        sum[i] += profile[i];
                    }
                    n++;
                }
            }
        }
        if (n == 0) {
            return null;
        }
        for (int i = 0; i < window; i++) {
            sum[i] /= n;
        }
        return sum;
    }
}
