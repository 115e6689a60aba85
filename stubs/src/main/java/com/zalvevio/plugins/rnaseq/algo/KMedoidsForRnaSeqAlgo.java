// Stand-in for the K-medoids engine: features clustered around k medoids by their standardised log expression profiles.
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.genomics.base.algo.rnaseq.rna.ExpressionStatistics;

import java.util.ArrayList;
import java.util.List;

public class KMedoidsForRnaSeqAlgo extends StandInAlgo {
    public KMedoidsForRnaSeqAlgo(ApplicationContext context) {
        super(context, "Create K-medoids Clustering for RNA-Seq", "kmedoids_rnaseq_algo", KMedoidsForRnaSeqParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        int k = new KMedoidsForRnaSeqParameters(getParameters()).numberOfClusters.get();
        List<ExpressionData> samples = new ArrayList<>();
        inputs.forEach(o -> samples.add((ExpressionData) o));
        List<String> features = ExpressionStatistics.features(samples);
        if (k > features.size()) {
            throw new AlgoException("The number of clusters (" + k + ") is larger than the number of features (" + features.size() + ")");
        }
        double[][] points = ExpressionStatistics.logMatrix(samples, features);
        // Features are compared by the shape of their profiles: each is centred and scaled.
        for (double[] row : points) {
            double mean = 0;
            for (double v : row) {
                mean += v / row.length;
            }
            double sd = 0;
            for (double v : row) {
                sd += (v - mean) * (v - mean) / row.length;
            }
            for (int i = 0; i < row.length; i++) {
                row[i] = sd == 0 ? 0 : (row[i] - mean) / Math.sqrt(sd);
            }
        }
        List<Integer> medoids = new ArrayList<>();
        medoids.add(0);
        while (medoids.size() < k) {
            int farthest = 0;
            double far = -1;
            for (int i = 0; i < points.length; i++) {
                double d = nearest(points, medoids, i)[1];
                if (d > far) {
                    far = d;
                    farthest = i;
                }
            }
            medoids.add(farthest);
        }
        int[] cluster = new int[points.length];
        for (boolean changed = true; changed; ) {
            for (int i = 0; i < points.length; i++) {
                cluster[i] = (int) nearest(points, medoids, i)[0];
            }
            changed = false;
            for (int c = 0; c < k; c++) {
                int best = medoids.get(c);
                double bestCost = cost(points, cluster, c, best);
                for (int i = 0; i < points.length; i++) {
                    if (cluster[i] == c && cost(points, cluster, c, i) < bestCost) {
                        best = i;
                        bestCost = cost(points, cluster, c, i);
                    }
                }
                if (best != medoids.get(c)) {
                    medoids.set(c, best);
                    changed = true;
                }
            }
        }
        Report report = new Report("K-medoids clustering");
        for (int c = 0; c < k; c++) {
            List<String> members = new ArrayList<>();
            for (int i = 0; i < points.length; i++) {
                if (cluster[i] == c) {
                    members.add(features.get(i));
                }
            }
            report.addLine("Clusters", "Cluster " + (c + 1) + " (medoid " + features.get(medoids.get(c)) + "): " + String.join(", ", members));
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(report);
        return outputs;
    }

    /** The index of the medoid nearest the point, and the distance to it. */
    private static double[] nearest(double[][] points, List<Integer> medoids, int i) {
        double[] best = {0, Double.MAX_VALUE};
        for (int c = 0; c < medoids.size(); c++) {
            double d = CreateHeatMapForRnaSeqAlgo.distance(points[i], points[medoids.get(c)]);
            if (d < best[1]) {
                best[0] = c;
                best[1] = d;
            }
        }
        return best;
    }

    private static double cost(double[][] points, int[] cluster, int c, int medoid) {
        double sum = 0;
        for (int i = 0; i < points.length; i++) {
            if (cluster[i] == c) {
                sum += CreateHeatMapForRnaSeqAlgo.distance(points[i], points[medoid]);
            }
        }
        return sum;
    }
}
