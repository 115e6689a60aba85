// Stand-in for the Score Regions engine: how well the coverage in each region follows the filter's shape.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PKSScoreRegionsAlgo extends PeakShapeAlgo {
    public PKSScoreRegionsAlgo(ApplicationContext context) {
        super(context, "Score Regions", "pks_score_regions_algo", PKSScoreRegionsInterpreter::new);
    }

    /** Each region keeps its place and gets the best score of a window centred in it. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        PKSScoreRegionsInterpreter p = new PKSScoreRegionsInterpreter(getParameters());
        PeakShapeFilter filter = (PeakShapeFilter) p.filter.getClcObject(getApplicationContext());
        FeatureTrack regions = (FeatureTrack) p.regions.getClcObject(getApplicationContext());
        if (filter == null || regions == null) {
            throw new AlgoException("A peak shape filter and regions are needed");
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject mapping = (ReadMappingObject) input;
            FeatureTrack scored = new FeatureTrack(mapping.getName() + " (scored regions)", regions.getGenome());
            for (int r = 0; r < mapping.getReferences().size(); r++) {
                Chromosome c = regions.getGenome().getChromosome(mapping.getReferences().get(r).getName());
                int[] coverage = coverage(mapping, r);
                for (TrackItem<Feature> region : c == null ? List.<TrackItem<Feature>>of() : regions.getItems(c)) {
                    double best = -1;
                    for (long center = region.getStart(); center < region.getEnd(); center++) {
                        best = Math.max(best, score(filter.getShape(), profile(coverage, (int) center, filter.getWindowSize())));
                    }
                    Feature f = region.get();
                    Feature copy = new Feature(f.getType(), f.getName(), f.getStart(), f.getEnd());
                    f.getAnnotations().forEach(copy::addAnnotation);
                    copy.addAnnotation("Peak shape score", String.format(Locale.ROOT, "%.3f", best));
                    scored.addItem(c, new TrackItem<>(region.getStart(), region.getEnd(), copy));
                }
            }
            outputs.add(scored);
        }
        return outputs;
    }
}
