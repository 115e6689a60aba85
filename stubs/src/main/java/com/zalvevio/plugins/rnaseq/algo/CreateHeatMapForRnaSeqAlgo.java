// Stand-in for the heat map engine: the most variable features, with samples and features ordered by average-linkage clustering of their log expression.
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.genomics.base.algo.rnaseq.rna.ExpressionStatistics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CreateHeatMapForRnaSeqAlgo extends StandInAlgo {
    public CreateHeatMapForRnaSeqAlgo(ApplicationContext context) {
        super(context, "Create Heat Map for RNA-Seq", "create_heat_map_rnaseq_algo", CreateHeatMapForRnaSeqParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) {
        CreateHeatMapForRnaSeqParameters p = new CreateHeatMapForRnaSeqParameters(getParameters());
        List<ExpressionData> samples = new ArrayList<>();
        inputs.forEach(o -> samples.add((ExpressionData) o));
        List<String> all = ExpressionStatistics.features(samples);
        double[][] m = ExpressionStatistics.logMatrix(samples, all);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            rows.add(i);
        }
        rows.sort(Comparator.comparingDouble((Integer i) -> -variance(m[i])));
        rows = new ArrayList<>(rows.subList(0, Math.min(p.numberOfFeatures.get(), rows.size())));
        double[][] kept = new double[rows.size()][];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = m[rows.get(i)];
        }
        double[][] columns = new double[samples.size()][kept.length];
        for (int s = 0; s < samples.size(); s++) {
            for (int f = 0; f < kept.length; f++) {
                columns[s][f] = kept[f][s];
            }
        }
        List<Integer> featureOrder = averageLinkageOrder(kept);
        List<Integer> sampleOrder = averageLinkageOrder(columns);
        Report report = new Report("Heat map");
        StringBuilder header = new StringBuilder("Feature");
        sampleOrder.forEach(s -> header.append('\t').append(samples.get(s).getName()));
        report.addLine("log2 expression", header.toString());
        for (int f : featureOrder) {
            StringBuilder line = new StringBuilder(all.get(rows.get(f)));
            for (int s : sampleOrder) {
                line.append('\t').append(String.format("%.2f", kept[f][s]));
            }
            report.addLine("log2 expression", line.toString());
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(report);
        return outputs;
    }

    private static double variance(double[] v) {
        double mean = 0;
        for (double x : v) {
            mean += x / v.length;
        }
        double ss = 0;
        for (double x : v) {
            ss += (x - mean) * (x - mean);
        }
        return ss;
    }

    /** The leaf order of an average-linkage clustering of the points by Euclidean distance. */
    static List<Integer> averageLinkageOrder(double[][] points) {
        List<List<Integer>> clusters = new ArrayList<>();
        for (int i = 0; i < points.length; i++) {
            List<Integer> c = new ArrayList<>();
            c.add(i);
            clusters.add(c);
        }
        while (clusters.size() > 1) {
            int bestA = 0;
            int bestB = 1;
            double best = Double.MAX_VALUE;
            for (int a = 0; a < clusters.size(); a++) {
                for (int b = a + 1; b < clusters.size(); b++) {
                    double d = 0;
                    for (int i : clusters.get(a)) {
                        for (int j : clusters.get(b)) {
                            d += distance(points[i], points[j]);
                        }
                    }
                    d /= clusters.get(a).size() * clusters.get(b).size();
                    if (d < best) {
                        best = d;
                        bestA = a;
                        bestB = b;
                    }
                }
            }
            clusters.get(bestA).addAll(clusters.remove(bestB));
        }
        return clusters.isEmpty() ? new ArrayList<>() : clusters.get(0);
    }

    static double distance(double[] a, double[] b) {
        double d = 0;
        for (int i = 0; i < a.length; i++) {
            d += (a[i] - b[i]) * (a[i] - b[i]);
        }
        return Math.sqrt(d);
    }
}
