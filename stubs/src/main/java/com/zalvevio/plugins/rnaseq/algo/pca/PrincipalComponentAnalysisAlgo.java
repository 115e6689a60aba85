// Stand-in for the PCA engine: the samples' coordinates on the first two principal components of their centred log expression.
package com.zalvevio.plugins.rnaseq.algo.pca;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.genomics.base.algo.rnaseq.rna.ExpressionStatistics;

import java.util.ArrayList;
import java.util.List;

public class PrincipalComponentAnalysisAlgo extends StandInAlgo {
    public PrincipalComponentAnalysisAlgo(ApplicationContext context) {
        super(context, "PCA for RNA-Seq", "pca_rnaseq_algo", PrincipalComponentAnalysisAlgoParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) {
        List<ExpressionData> samples = new ArrayList<>();
        inputs.forEach(o -> samples.add((ExpressionData) o));
        double[][] m = ExpressionStatistics.logMatrix(samples, ExpressionStatistics.features(samples));
        int n = samples.size();
        for (double[] row : m) {
            double mean = 0;
            for (double v : row) {
                mean += v / n;
            }
            for (int s = 0; s < n; s++) {
                row[s] -= mean;
            }
        }
        double[][] gram = new double[n][n];
        double trace = 0;
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                for (double[] row : m) {
                    gram[a][b] += row[a] * row[b];
                }
            }
            trace += gram[a][a];
        }
        Report report = new Report("PCA");
        double[][] coordinates = new double[2][];
        for (int c = 0; c < 2; c++) {
            double[] v = new double[n];
            for (int i = 0; i < n; i++) {
                v[i] = 1 + i;
            }
            double lambda = 0;
            for (int iteration = 0; iteration < 500; iteration++) {
                double[] w = new double[n];
                for (int a = 0; a < n; a++) {
                    for (int b = 0; b < n; b++) {
                        w[a] += gram[a][b] * v[b];
                    }
                }
                lambda = Math.sqrt(dot(w, w));
                if (lambda == 0) {
                    break;
                }
                for (int i = 0; i < n; i++) {
                    v[i] = w[i] / lambda;
                }
            }
            coordinates[c] = new double[n];
            for (int i = 0; i < n; i++) {
                coordinates[c][i] = v[i] * Math.sqrt(lambda);
            }
            for (int a = 0; a < n; a++) {
                for (int b = 0; b < n; b++) {
                    gram[a][b] -= lambda * v[a] * v[b];
                }
            }
            report.addLine("Variance explained", "PC" + (c + 1) + ": " + String.format("%.1f%%", trace == 0 ? 0 : 100 * lambda / trace));
        }
        for (int i = 0; i < n; i++) {
            report.addLine("Coordinates", samples.get(i).getName() + ": " + String.format("%.3f, %.3f", coordinates[0][i], coordinates[1][i]));
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(report);
        return outputs;
    }

    private static double dot(double[] a, double[] b) {
        double d = 0;
        for (int i = 0; i < a.length; i++) {
            d += a[i] * b[i];
        }
        return d;
    }
}
