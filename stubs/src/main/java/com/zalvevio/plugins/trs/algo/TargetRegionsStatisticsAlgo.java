// Stand-in for the targeted sequencing QC engine: how many reads fall in the targets, and how well each target is covered, in a report and a per-region statistics track.
package com.zalvevio.plugins.trs.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.genomics.base.gis.parameter.TargetRegionsStatisticsParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TargetRegionsStatisticsAlgo extends StandInAlgo {
    public TargetRegionsStatisticsAlgo(ApplicationContext context) {
        super(context, "QC for Targeted Sequencing", "target_regions_statistics_algo", TargetRegionsStatisticsParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        TargetRegionsStatisticsParameters p = new TargetRegionsStatisticsParameters(getParameters());
        ClcObject t = p.targetRegions.getClcObject(getApplicationContext());
        if (!(t instanceof FeatureTrack)) {
            throw new AlgoException("No target regions track is chosen");
        }
        FeatureTrack targets = (FeatureTrack) t;
        int minimum = p.minimumCoverage.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            Report report = new Report(input.getName() + " (targeted QC report)");
            FeatureTrack statistics = new FeatureTrack(input.getName() + " (per-region statistics)", targets.getGenome());
            Set<Object> inTargets = new HashSet<>();
            long targetBases = 0;
            long coveredBases = 0;
            long coverageSum = 0;
            for (Chromosome c : targets.getGenome().getChromosomes()) {
                int[] chromosomeCoverage = coverage(input, c);
                for (TrackItem<Feature> target : targets.getItems(c)) {
                    int length = target.getEnd() - target.getStart();
                    int[] coverage = Arrays.copyOfRange(chromosomeCoverage, target.getStart(), target.getEnd());
                    if (input instanceof MatchTrack) {
                        inTargets.addAll(StandInTracks.overlapping((MatchTrack) input, c, target.getStart(), target.getEnd()));
                    } else {
                        ReadMappingObject mapping = (ReadMappingObject) input;
                        for (ReadMappingObject.MappedRead read : mapping.getReads()) {
                            if (mapping.getReferences().get(read.getReference()).getName().equals(c.getName())
                                    && read.getStart() < target.getEnd() && target.getStart() < read.getStart() + read.getBases().length()) {
                                inTargets.add(read);
                            }
                        }
                    }
                    int covered = 0;
                    long sum = 0;
                    for (int v : coverage) {
                        covered += v >= minimum ? 1 : 0;
                        sum += v;
                    }
                    targetBases += length;
                    coveredBases += covered;
                    coverageSum += sum;
                    report.addLine("Targets", target.get().getName() + ": mean coverage " + String.format("%.1f", (double) sum / length)
                            + ", " + String.format("%.1f", 100.0 * covered / length) + "% of bases at " + minimum + "x or more");
                    Feature region = new Feature(target.get().getType(), target.get().getName(), target.getStart(), target.getEnd());
                    region.addAnnotation("Average coverage", String.valueOf((double) sum / length));
                    statistics.addItem(c, new TrackItem<>(target.getStart(), target.getEnd(), region));
                }
            }
            int reads = input instanceof MatchTrack ? ((MatchTrack) input).getItemCount() : ((ReadMappingObject) input).getReads().size();
            report.addLine("Summary", "Reads: " + reads);
            report.addLine("Summary", "Reads in targets: " + inTargets.size() + String.format(" (%.1f%%)", reads == 0 ? 0 : 100.0 * inTargets.size() / reads));
            report.addLine("Summary", "Target regions: " + targets.getItemCount() + ", " + targetBases + " bases");
            report.addLine("Summary", "Mean target coverage: " + String.format("%.1f", targetBases == 0 ? 0 : (double) coverageSum / targetBases));
            report.addLine("Summary", "Target bases at " + minimum + "x or more: "
                    + String.format("%.1f%%", targetBases == 0 ? 0 : 100.0 * coveredBases / targetBases));
            outputs.add(report);
            outputs.add(statistics);
        }
        return outputs;
    }
}
