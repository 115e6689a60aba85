// Stand-in for the Branch on Sample Quality engine: a sample report goes to the fail branch when a FAIL condition of its Quality control section is not met.
package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;

public class SampleReportBranchingAlgo extends StandInAlgo {
    public static final Class<?> CHANNEL_CLASS = Report.class;

    public SampleReportBranchingAlgo(ApplicationContext context) {
        super(context, "Branch on Sample Quality", "branch_sample_quality_algo", null);
    }

    /** For each report, a report of the branch it takes. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            Report report = (Report) input;
            List<String> failed = new ArrayList<>();
            for (String line : report.getSections().getOrDefault("Quality control", List.of())) {
                if (line.endsWith("[" + SampleReportSummarySeverity.FAIL + "]")) {
                    failed.add(line);
                }
            }
            Report branch = new Report(report.getName() + " (branch)");
            branch.addLine("Branch", failed.isEmpty() ? "Pass" : "Fail");
            failed.forEach(f -> branch.addLine("Failed conditions", f));
            outputs.add(branch);
        }
        return outputs;
    }
}
