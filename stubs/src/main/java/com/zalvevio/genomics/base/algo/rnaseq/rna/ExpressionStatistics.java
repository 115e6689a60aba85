// Stand-in for the expression engines' shared statistics: sample groups, log expression, group comparisons with a normal-approximation test and Benjamini-Hochberg FDR.
package com.zalvevio.genomics.base.algo.rnaseq.rna;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExpressionStatistics {
    private ExpressionStatistics() {
    }

    /** The groups of a text such as "treated=s1,s2;control=s3,s4", each with its samples among the inputs. */
    public static Map<String, List<ExpressionData>> parseGroups(String text, List<ClcObject> inputs) throws AlgoException {
        Map<String, ExpressionData> byName = new LinkedHashMap<>();
        for (ClcObject o : inputs) {
            byName.put(o.getName(), (ExpressionData) o);
        }
        Map<String, List<ExpressionData>> groups = new LinkedHashMap<>();
        List<String> placed = new ArrayList<>();
        for (String part : (text == null ? "" : text).split(";")) {
            if (part.isBlank()) {
                continue;
            }
            if (!part.contains("=")) {
                throw new AlgoException("A group needs a name and samples, as group=sample,sample: " + part.trim());
            }
            String group = part.substring(0, part.indexOf('=')).trim();
            List<ExpressionData> samples = new ArrayList<>();
            for (String s : part.substring(part.indexOf('=') + 1).split(",")) {
                String sample = s.trim();
                if (!byName.containsKey(sample)) {
                    throw new AlgoException("Sample " + sample + " of group " + group + " is not among the selected samples");
                }
                if (placed.contains(sample)) {
                    throw new AlgoException("Sample " + sample + " is in more than one group");
                }
                placed.add(sample);
                samples.add(byName.get(sample));
            }
            groups.put(group, samples);
        }
        return groups;
    }

    /** The features of the first sample, in order. */
    public static List<String> features(List<? extends ExpressionData> samples) {
        return samples.isEmpty() ? new ArrayList<>() : new ArrayList<>(samples.get(0).getExpressionValues().keySet());
    }

    /** log2(expression + 1) of each feature (row) in each sample (column). */
    public static double[][] logMatrix(List<? extends ExpressionData> samples, List<String> features) {
        double[][] m = new double[features.size()][samples.size()];
        for (int s = 0; s < samples.size(); s++) {
            Map<String, Double> values = samples.get(s).getExpressionValues();
            for (int f = 0; f < features.size(); f++) {
                m[f][s] = log2(values.getOrDefault(features.get(f), 0.0) + 1);
            }
        }
        return m;
    }

    public static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /** Compares the case samples with the control samples, feature by feature. */
    public static StatisticalComparison compare(String caseGroup, List<ExpressionData> caseSamples, String controlGroup, List<ExpressionData> controlSamples) {
        StatisticalComparison comparison = new StatisticalComparison(caseGroup + " vs " + controlGroup, caseGroup, controlGroup);
        List<String> features = features(caseSamples);
        double[] foldChanges = new double[features.size()];
        double[] pValues = new double[features.size()];
        for (int f = 0; f < features.size(); f++) {
            double[] a = values(caseSamples, features.get(f));
            double[] b = values(controlSamples, features.get(f));
            foldChanges[f] = log2((mean(a) + 1) / (mean(b) + 1));
            double se = Math.sqrt(variance(a) / a.length + variance(b) / b.length);
            pValues[f] = se == 0 ? 1 : 2 * (1 - normal(Math.abs(mean(a) - mean(b)) / se));
        }
        double[] fdr = benjaminiHochberg(pValues);
        for (int f = 0; f < features.size(); f++) {
            comparison.addResult(new StatisticalComparison.Result(features.get(f), foldChanges[f], pValues[f], fdr[f]));
        }
        return comparison;
    }

    private static double[] values(List<ExpressionData> samples, String feature) {
        double[] v = new double[samples.size()];
        for (int i = 0; i < v.length; i++) {
            v[i] = samples.get(i).getExpressionValues().getOrDefault(feature, 0.0);
        }
        return v;
    }

    static double mean(double[] v) {
        return Arrays.stream(v).average().orElse(0);
    }

    /** The sample variance, at least the mean as count data have. */
    static double variance(double[] v) {
        double m = mean(v);
        double ss = 0;
        for (double x : v) {
            ss += (x - m) * (x - m);
        }
        return Math.max(v.length > 1 ? ss / (v.length - 1) : 0, m);
    }

    /** The standard normal distribution function. */
    static double normal(double z) {
        double t = 1 / (1 + 0.3275911 * z / Math.sqrt(2));
        double erfc = t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429))))
                * Math.exp(-z * z / 2);
        return 1 - erfc / 2;
    }

    static double[] benjaminiHochberg(double[] p) {
        Integer[] order = new Integer[p.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (x, y) -> Double.compare(p[y], p[x]));
        double[] q = new double[p.length];
        double min = 1;
        for (int rank = 0; rank < order.length; rank++) {
            int i = order[rank];
            min = Math.min(min, p[i] * p.length / (p.length - rank));
            q[i] = min;
        }
        return q;
    }
}
