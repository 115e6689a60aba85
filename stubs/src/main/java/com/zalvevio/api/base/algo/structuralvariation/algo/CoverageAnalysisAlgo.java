// Stand-in for the Whole Genome Coverage Analysis engine: stretches whose coverage is unlikely under a Poisson model of the mean.
package com.zalvevio.api.base.algo.structuralvariation.algo;

import com.zalvevio.api.base.algo.structuralvariation.interpreter.CoverageVariationDetectionInterpreter;
import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoverageAnalysisAlgo extends StandInAlgo {
    public CoverageAnalysisAlgo(ApplicationContext context) {
        super(context, "Whole Genome Coverage Analysis", "coverage_analysis_algo", CoverageVariationDetectionInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        CoverageVariationDetectionInterpreter p = new CoverageVariationDetectionInterpreter(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject m = (ReadMappingObject) input;
            FeatureTrack regions = new FeatureTrack(m.getName() + " (coverage regions)", m.getGenome());
            Report report = new Report(m.getName() + " (coverage report)");
            for (int r = 0; r < m.getReferences().size(); r++) {
                Chromosome c = m.getGenome().getChromosomes().get(r);
                int[] coverage = coverage(m, r);
                double mean = 0;
                for (int v : coverage) {
                    mean += (double) v / coverage.length;
                }
                report.addLine("Coverage", String.format(Locale.ROOT, "%s: average %.2f", c.getName(), mean));
                int start = 0;
                for (int i = 1; i <= coverage.length; i++) {
                    int kind = i < coverage.length ? kind(coverage[i], mean, p.pValue.get()) : 2;
                    if (kind != kind(coverage[start], mean, p.pValue.get())) {
                        int k = kind(coverage[start], mean, p.pValue.get());
                        if (k != 0 && i - start >= p.minLength.get()) {
                            double sum = 0;
                            for (int j = start; j < i; j++) {
                                sum += coverage[j];
                            }
                            Feature f = new Feature(k < 0 ? "Low coverage" : "High coverage", c.getName() + ":" + (start + 1) + "-" + i, start, i);
                            f.addAnnotation("Average coverage", String.format(Locale.ROOT, "%.2f", sum / (i - start)));
                            f.addAnnotation("Expected coverage", String.format(Locale.ROOT, "%.2f", mean));
                            regions.addItem(c, new TrackItem<>(start, i, f));
                        }
                        start = i;
                    }
                }
            }
            report.addLine("Summary", "Unexpected coverage regions: " + regions.getItemCount());
            if (p.report.get()) {
                outputs.add(report);
            }
            if (p.coverageRegion.get()) {
                outputs.add(regions);
            }
        }
        return outputs;
    }

    /** -1 for unexpectedly low, 1 for unexpectedly high, 0 for expected coverage. */
    private static int kind(int coverage, double mean, double pValue) {
        double below = 0;
        double term = Math.exp(-mean);
        double atOrBelow = 0;
        for (int k = 0; k <= coverage; k++) {
            below = atOrBelow;
            atOrBelow += term;
            term *= mean / (k + 1);
        }
        if (atOrBelow < pValue) {
            return -1;
        }
        return 1 - below < pValue ? 1 : 0;
    }
}
