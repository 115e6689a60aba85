// Stand-in for the two-group differential expression engine: the first group is compared with the second.
package com.zalvevio.genomics.base.algo.rnaseq.rna;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.algo.parameter.StatisticalAnalysisForTwoGroupsParameters;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticalAnalysisForTwoGroupsAlgo extends StandInAlgo {
    public StatisticalAnalysisForTwoGroupsAlgo(ApplicationContext context) {
        super(context, "Differential Expression in Two Groups", "statistical_analysis_two_groups_algo", StatisticalAnalysisForTwoGroupsParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        StatisticalAnalysisForTwoGroupsParameters p = new StatisticalAnalysisForTwoGroupsParameters(getParameters());
        Map<String, List<ExpressionData>> groups = ExpressionStatistics.parseGroups(p.groups.get(), inputs);
        if (groups.size() != 2) {
            throw new AlgoException("Exactly two groups are needed, not " + groups.size());
        }
        List<String> names = new ArrayList<>(groups.keySet());
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(ExpressionStatistics.compare(names.get(0), groups.get(names.get(0)), names.get(1), groups.get(names.get(1))));
        return outputs;
    }
}
