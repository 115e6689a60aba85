// Stand-in for the Venn diagram engine: how many features are differentially expressed (FDR p-value at most 0.05, |log2 fold change| at least 1) in exactly each combination of the comparisons.
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateStatisticalComparisonCollectionAlgo extends StandInAlgo {
    static final double MAXIMUM_FDR = 0.05;
    static final double MINIMUM_ABSOLUTE_LOG2_FOLD_CHANGE = 1;

    public CreateStatisticalComparisonCollectionAlgo(ApplicationContext context) {
        super(context, "Create Venn Diagram for RNA-Seq", "create_venn_diagram_for_rnaseq_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) {
        Map<String, String> membership = new LinkedHashMap<>();
        List<String> names = new ArrayList<>();
        for (int c = 0; c < inputs.size(); c++) {
            StatisticalComparison comparison = (StatisticalComparison) inputs.get(c);
            names.add(comparison.getName());
            for (StatisticalComparison.Result r : comparison.getResults()) {
                boolean de = r.getFdrPValue() <= MAXIMUM_FDR && Math.abs(r.getFoldChange()) >= MINIMUM_ABSOLUTE_LOG2_FOLD_CHANGE;
                String key = membership.getOrDefault(r.getFeature(), "0".repeat(inputs.size()));
                membership.put(r.getFeature(), key.substring(0, c) + (de ? "1" : "0") + key.substring(c + 1));
            }
        }
        Report report = new Report("Venn diagram");
        Set<String> combinations = new LinkedHashSet<>();
        for (int mask = (1 << inputs.size()) - 1; mask > 0; mask--) {
            StringBuilder key = new StringBuilder();
            List<String> in = new ArrayList<>();
            for (int c = 0; c < inputs.size(); c++) {
                boolean set = (mask & (1 << (inputs.size() - 1 - c))) != 0;
                key.append(set ? '1' : '0');
                if (set) {
                    in.add(names.get(c));
                }
            }
            long count = membership.values().stream().filter(key.toString()::equals).count();
            combinations.add("Only in " + String.join(" and ", in) + ": " + count);
        }
        combinations.forEach(l -> report.addLine("Differentially expressed features", l));
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(report);
        return outputs;
    }
}
