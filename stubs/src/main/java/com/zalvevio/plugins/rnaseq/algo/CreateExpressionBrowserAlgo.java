// Stand-in for the expression browser engine: a table of each feature's expression in each sample, beside the chosen comparisons.
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateExpressionBrowserAlgo extends StandInAlgo {
    public CreateExpressionBrowserAlgo(ApplicationContext context) {
        super(context, "Create Expression Browser", "create_expression_browser_algo", CreateExpressionBrowserParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) {
        CreateExpressionBrowserParameters p = new CreateExpressionBrowserParameters(getParameters());
        List<StatisticalComparison> comparisons = new ArrayList<>();
        for (ClcObject o : p.statisticalComparisons.getClcObjects(getApplicationContext())) {
            comparisons.add((StatisticalComparison) o);
        }
        StringBuilder header = new StringBuilder("Feature");
        for (ClcObject s : inputs) {
            header.append('\t').append(s.getName());
        }
        List<Map<String, StatisticalComparison.Result>> byFeature = new ArrayList<>();
        for (StatisticalComparison c : comparisons) {
            header.append('\t').append(c.getName()).append(" log2 fold change\t").append(c.getName()).append(" FDR p-value");
            Map<String, StatisticalComparison.Result> m = new HashMap<>();
            c.getResults().forEach(r -> m.put(r.getFeature(), r));
            byFeature.add(m);
        }
        Report report = new Report("Expression Browser");
        report.addLine("Expression", header.toString());
        for (Map.Entry<String, Double> first : ((ExpressionData) inputs.get(0)).getExpressionValues().entrySet()) {
            String feature = first.getKey();
            StringBuilder line = new StringBuilder(feature);
            double max = 0;
            for (ClcObject s : inputs) {
                double v = ((ExpressionData) s).getExpressionValues().getOrDefault(feature, 0.0);
                max = Math.max(max, v);
                line.append('\t').append(v);
            }
            for (Map<String, StatisticalComparison.Result> m : byFeature) {
                StatisticalComparison.Result r = m.get(feature);
                line.append('\t').append(r == null ? "" : String.format("%.3f\t%.3g", r.getFoldChange(), r.getFdrPValue()));
            }
            if (max >= p.minimumExpression.get()) {
                report.addLine("Expression", line.toString());
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(report);
        return outputs;
    }
}
