// Stand-in for the Target Region Coverage Analysis engine: the average coverage of each target region in each sample, side by side.
package com.zalvevio.genomics.base.algo.targetregion.coverage;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TargetRegionCoverageAnalysisAlgo extends StandInAlgo {
    /** The annotation of a per-region statistics track that holds the region's average coverage. */
    static final String AVERAGE_COVERAGE = "Average coverage";

    public TargetRegionCoverageAnalysisAlgo(ApplicationContext context) {
        super(context, "Target Region Coverage Analysis", "target_region_coverage_analysis_algo", TargetRegionCoverageAnalysisParameters::new);
    }

    /** A per-region statistics track has an average coverage for each region, and a sample name no other input has. */
    public static void validateInputObject(ClcObject candidate, Set<String> inputNames, Target<String> errors) {
        if (!(candidate instanceof FeatureTrack)) {
            return;
        }
        FeatureTrack track = (FeatureTrack) candidate;
        for (Chromosome c : track.getGenome().getChromosomes()) {
            for (TrackItem<Feature> item : track.getItems(c)) {
                if (!item.get().getAnnotations().containsKey(AVERAGE_COVERAGE)) {
                    errors.put(track.getName() + " is not a per-region statistics track: " + item.get().getName() + " has no " + AVERAGE_COVERAGE);
                    return;
                }
            }
        }
        if (inputNames.contains(track.getName())) {
            errors.put("Another input is already named " + track.getName());
        }
    }

    /** The tracks must hold the same regions, in the same places. */
    public static void validateIdenticalRegions(FeatureTrack candidate, FeatureTrack selected, Target<String> errors) {
        boolean same = candidate.getItemCount() == selected.getItemCount();
        for (Chromosome c : selected.getGenome().getChromosomes()) {
            List<TrackItem<Feature>> a = selected.getItems(c);
            List<TrackItem<Feature>> b = candidate.getItems(c);
            for (int i = 0; same && i < a.size(); i++) {
                same = i < b.size() && a.get(i).getStart() == b.get(i).getStart() && a.get(i).getEnd() == b.get(i).getEnd();
            }
        }
        if (!same) {
            errors.put(candidate.getName() + " does not have the same target regions as " + selected.getName());
        }
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        double minimum = new TargetRegionCoverageAnalysisParameters(getParameters()).minimumCoverage.get();
        FeatureTrack first = (FeatureTrack) inputs.get(0);
        FeatureTrack result = new FeatureTrack("Target region coverage (" + inputs.size() + " samples)", first.getGenome());
        for (Chromosome c : first.getGenome().getChromosomes()) {
            List<TrackItem<Feature>> regions = first.getItems(c);
            for (int i = 0; i < regions.size(); i++) {
                Feature region = regions.get(i).get();
                Feature combined = new Feature(region.getType(), region.getName(), region.getStart(), region.getEnd());
                int low = 0;
                for (ClcObject input : inputs) {
                    String value = ((FeatureTrack) input).getItems(c).get(i).get().getAnnotations().get(AVERAGE_COVERAGE);
                    combined.addAnnotation(input.getName() + " " + AVERAGE_COVERAGE, value);
                    low += Double.parseDouble(value) < minimum ? 1 : 0;
                }
                combined.addAnnotation("Samples with low coverage", String.valueOf(low));
                result.addItem(c, new TrackItem<>(regions.get(i).getStart(), regions.get(i).getEnd(), combined));
            }
        }
        return new ArrayList<>(List.of(result));
    }
}
