// Stand-in for the CNV detection engine: compares each target's share of the case reads with its share of the control reads, and calls gains and losses past the fold change.
package com.zalvevio.plugins.cnvdetection.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.plugins.cnvdetection.parameters.CnvDetectionParameters;

import java.util.ArrayList;
import java.util.List;

public class CnvDetectionAlgo extends StandInAlgo {
    public CnvDetectionAlgo(ApplicationContext context) {
        super(context, "Copy Number Variant Detection (CNVs)", "cnv_detection_algo", CnvDetectionParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        CnvDetectionParameters p = new CnvDetectionParameters(getParameters());
        ClcObject targetObject = p.targetRegionsKey.getClcObject(getApplicationContext());
        if (!(targetObject instanceof FeatureTrack)) {
            throw new AlgoException("No target regions track is chosen");
        }
        FeatureTrack targets = (FeatureTrack) targetObject;
        List<MatchTrack> controls = new ArrayList<>();
        for (ClcObject o : p.controlMappingsKey.getClcObjects(getApplicationContext())) {
            controls.add((MatchTrack) o);
        }
        if (controls.isEmpty()) {
            throw new AlgoException("No control mappings are chosen");
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            MatchTrack sample = (MatchTrack) input;
            FeatureTrack cnvs = new FeatureTrack(sample.getName() + " (CNVs)", targets.getGenome());
            Report report = new Report(sample.getName() + " (CNV report)");
            int gains = 0;
            int losses = 0;
            int lowCoverage = 0;
            for (Chromosome c : targets.getGenome().getChromosomes()) {
                for (TrackItem<Feature> target : targets.getItems(c)) {
                    double controlReads = 0;
                    double controlShare = 0;
                    for (MatchTrack control : controls) {
                        int n = count(control, c, target);
                        controlReads += (double) n / controls.size();
                        controlShare += share(n, control) / controls.size();
                    }
                    if (controlReads < p.minimumCoverageKey.get() || controlShare == 0) {
                        lowCoverage++;
                        continue;
                    }
                    double foldChange = share(count(sample, c, target), sample) / controlShare;
                    String call = foldChange >= p.minimumFoldChangeKey.get() ? "Gain"
                            : foldChange <= 1 / p.minimumFoldChangeKey.get() ? "Loss" : null;
                    if (call != null) {
                        Feature cnv = new Feature("CNV", target.get().getName(), target.getStart(), target.getEnd());
                        cnv.addAnnotation("Call", call);
                        cnv.addAnnotation("Fold change", String.format("%.2f", foldChange));
                        cnvs.addItem(c, new TrackItem<>(target.getStart(), target.getEnd(), cnv));
                        report.addLine("Calls", target.get().getName() + ": " + call + ", fold change " + String.format("%.2f", foldChange));
                        gains += call.equals("Gain") ? 1 : 0;
                        losses += call.equals("Loss") ? 1 : 0;
                    }
                }
            }
            report.addLine("Summary", "Targets: " + targets.getItemCount());
            report.addLine("Summary", "Gains: " + gains);
            report.addLine("Summary", "Losses: " + losses);
            report.addLine("Summary", "Targets with low control coverage: " + lowCoverage);
            outputs.add(cnvs);
            outputs.add(report);
        }
        return outputs;
    }

    private static int count(MatchTrack track, Chromosome c, TrackItem<Feature> target) {
        int n = 0;
        for (TrackItem<ScatteredLocalAlignment> read : track.getItems(c)) {
            n += read.getStart() < target.getEnd() && target.getStart() < read.getEnd() ? 1 : 0;
        }
        return n;
    }

    private static double share(int reads, MatchTrack track) {
        return track.getItemCount() == 0 ? 0 : (double) reads / track.getItemCount();
    }
}
