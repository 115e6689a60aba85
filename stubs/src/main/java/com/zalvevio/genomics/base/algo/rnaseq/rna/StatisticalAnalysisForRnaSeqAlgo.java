// Stand-in for the multi-group differential expression engine: each group is compared with the control group.
package com.zalvevio.genomics.base.algo.rnaseq.rna;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.algo.parameter.StatisticalAnalysisForRnaSeqParameters;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticalAnalysisForRnaSeqAlgo extends StandInAlgo {
    public StatisticalAnalysisForRnaSeqAlgo(ApplicationContext context) {
        super(context, "Differential Expression for RNA-Seq", "statistical_analysis_rnaseq_algo", StatisticalAnalysisForRnaSeqParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        StatisticalAnalysisForRnaSeqParameters p = new StatisticalAnalysisForRnaSeqParameters(getParameters());
        Map<String, List<ExpressionData>> groups = ExpressionStatistics.parseGroups(p.groups.get(), inputs);
        String control = p.controlGroup.get();
        if (!groups.containsKey(control)) {
            throw new AlgoException("The control group " + control + " is not one of the groups " + groups.keySet());
        }
        if (groups.size() < 2) {
            throw new AlgoException("At least two groups are needed");
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (Map.Entry<String, List<ExpressionData>> g : groups.entrySet()) {
            if (!g.getKey().equals(control)) {
                outputs.add(ExpressionStatistics.compare(g.getKey(), g.getValue(), control, groups.get(control)));
            }
        }
        return outputs;
    }
}
