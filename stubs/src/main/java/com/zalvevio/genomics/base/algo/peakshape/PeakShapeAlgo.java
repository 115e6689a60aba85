// Stand-in for the peak shape engines' shared work: coverage windows, their fit to a shape, and peak calling.
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

import java.util.function.Function;

abstract class PeakShapeAlgo extends StandInAlgo {
    PeakShapeAlgo(ApplicationContext context, String name, String classKey, Function<AlgoParameters, ? extends AlgoParametersInterpreter> interpreter) {
        super(context, name, classKey, interpreter);
    }

    /** The coverage in the window of the given size centred on a position; zero outside the reference. */
    static double[] profile(int[] coverage, int center, int window) {
        double[] profile = new double[window];
        for (int i = 0; i < window; i++) {
            int at = center - window / 2 + i;
            profile[i] = at >= 0 && at < coverage.length ? coverage[at] : 0;
        }
        return profile;
    }

    /** How well a profile follows the shape: their correlation, from -1 to 1; 0 for a flat profile. */
    static double score(double[] shape, double[] profile) {
        double ms = 0;
        double mp = 0;
        for (int i = 0; i < shape.length; i++) {
            ms += shape[i] / shape.length;
            mp += profile[i] / shape.length;
        }
        double sp = 0;
        double ss = 0;
        double pp = 0;
        for (int i = 0; i < shape.length; i++) {
            sp += (shape[i] - ms) * (profile[i] - mp);
            ss += (shape[i] - ms) * (shape[i] - ms);
            pp += (profile[i] - mp) * (profile[i] - mp);
        }
        return ss == 0 || pp == 0 ? 0 : sp / Math.sqrt(ss * pp);
    }

    static double mean(int[] coverage) {
        double sum = 0;
        for (int c : coverage) {
            sum += c;
        }
        return coverage.length == 0 ? 0 : sum / coverage.length;
    }

    /**
     * Calls peaks where windows fit the shape at least as well as the minimum score and hold more
     * than the mean coverage; overlapping windows make one peak. The score of every window goes to
     * the graph track when one is given.
     */
    static FeatureTrack callPeaks(ReadMappingObject mapping, double[] shape, double minimumScore, GraphTrack scores) {
        FeatureTrack peaks = new FeatureTrack(mapping.getName() + " (peaks)", mapping.getGenome());
        int window = shape.length;
        int step = Math.max(1, window / 4);
        for (int r = 0; r < mapping.getReferences().size(); r++) {
            Chromosome c = mapping.getGenome().getChromosomes().get(r);
            int[] coverage = coverage(mapping, r);
            double mean = mean(coverage);
            int peakStart = -1;
            int peakEnd = -1;
            double best = 0;
            for (int center = window / 2; center - window / 2 < coverage.length; center += step) {
                double[] profile = profile(coverage, center, window);
                double s = score(shape, profile);
                if (scores != null) {
                    scores.addItem(c, new TrackItem<>(center - window / 2, Math.min(coverage.length, center - window / 2 + step), s));
                }
                boolean hit = s >= minimumScore && profile[window / 2] > mean;
                if (hit && peakStart >= 0 && center - window / 2 <= peakEnd) {
                    peakEnd = Math.min(coverage.length, center + window - window / 2);
                    best = Math.max(best, s);
                    continue;
                }
                add(peaks, c, peakStart, peakEnd, best);
                peakStart = hit ? Math.max(0, center - window / 2) : -1;
                peakEnd = Math.min(coverage.length, center + window - window / 2);
                best = s;
            }
            add(peaks, c, peakStart, peakEnd, best);
        }
        return peaks;
    }

    private static void add(FeatureTrack peaks, Chromosome c, int start, int end, double score) {
        if (start >= 0) {
            Feature peak = new Feature("Peak", "Peak " + (peaks.getItemCount() + 1), start, end);
            peak.addAnnotation("Peak shape score", String.format(java.util.Locale.ROOT, "%.3f", score));
            peaks.addItem(c, new TrackItem<>(start, end, peak));
        }
    }

    /**
     * A ChIP-Seq run without a given filter: windows with the fold change over the control (or
     * over the mean when there is none) are examples of peaks; their average profile is the
     * filter that peaks are then called with.
     */
    java.util.List<com.zalvevio.api.free.datatypes.ClcObject> chipSeq(java.util.List<com.zalvevio.api.free.datatypes.ClcObject> inputs,
            java.util.List<com.zalvevio.api.free.datatypes.ClcObject> controls, int window, double foldChange,
            boolean createReport, boolean saveFilter, boolean saveScore) throws com.zalvevio.api.base.algorithm.AlgoException {
        java.util.List<com.zalvevio.api.free.datatypes.ClcObject> outputs = new java.util.ArrayList<>();
        for (com.zalvevio.api.free.datatypes.ClcObject input : inputs) {
            ReadMappingObject mapping = (ReadMappingObject) input;
            double[] shape = new double[window];
            int examples = 0;
            for (int r = 0; r < mapping.getReferences().size(); r++) {
                int[] coverage = coverage(mapping, r);
                double background = mean(coverage);
                int[] control = null;
                for (com.zalvevio.api.free.datatypes.ClcObject o : controls) {
                    ReadMappingObject m = (ReadMappingObject) o;
                    control = r < m.getReferences().size() ? coverage(m, r) : control;
                }
                for (int center = window / 2; center < coverage.length; center += window / 2) {
                    double[] profile = profile(coverage, center, window);
                    double level = 0;
                    double controlLevel = 0;
                    for (int i = 0; i < window; i++) {
                        level += profile[i] / window;
                    }
                    if (control != null) {
                        for (double v : profile(control, center, window)) {
                            controlLevel += v / window;
                        }
                    } else {
                        controlLevel = background;
                    }
                    if (level > 0 && level >= foldChange * Math.max(controlLevel, 1e-9)) {
                        int top = center - window / 2;
                        for (int i = 0; i < window; i++) {
                            top = profile[i] > profile[top - (center - window / 2)] ? center - window / 2 + i : top;
                        }
                        double[] centred = profile(coverage, top, window);
                        for (int i = 0; i < window; i++) {
                            shape[i] += centred[i];
                        }
                        examples++;
                    }
                }
            }
            if (examples == 0) {
                throw new com.zalvevio.api.base.algorithm.AlgoException("No window of " + mapping.getName() + " has " + foldChange + " times the background coverage");
            }
            GraphTrack scores = saveScore ? new GraphTrack(mapping.getName() + " (peak shape score)", mapping.getGenome()) : null;
            FeatureTrack peaks = callPeaks(mapping, shape, 0.5, scores);
            outputs.add(peaks);
            if (createReport) {
                com.zalvevio.api.free.datatypes.report.Report report = new com.zalvevio.api.free.datatypes.report.Report(mapping.getName() + " (peak report)");
                report.addLine("Summary", "Window size: " + window);
                report.addLine("Summary", "Example windows: " + examples);
                report.addLine("Summary", "Peaks: " + peaks.getItemCount());
                outputs.add(report);
            }
            if (saveFilter) {
                outputs.add(new com.zalvevio.api.clc.algo.peakshape.PeakShapeFilter(mapping.getName() + " (peak shape filter)", shape));
            }
            if (scores != null) {
                outputs.add(scores);
            }
        }
        return outputs;
    }
}
