// Stand-in for the Branch on Coverage engine: sends each read mapping or reads track on to the pass or the fail branch by its average coverage.
package com.zalvevio.genomics.base.workflow.branch.coverage;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.HasGenome;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.AssemblySequenceClusterSource;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoverageBranchingAlgo extends StandInAlgo {
    public static final Class<?> INPUT_TYPE = AssemblySequenceClusterSource.class;

    /** The coverage a mapping needs to take the pass branch. */
    public static class Parameters extends AlgoParametersInterpreter {
        public final DoubleKey minimumCoverage = Keys.newDoubleKey(this, "minimum-average-coverage").labelled("Minimum average coverage")
                .defaultsTo(10.0).withRange(0, Double.MAX_VALUE).done();

        public Parameters(AlgoParameters parameters) {
            super(parameters);
        }

        @Override
        public String getClassKey() {
            return "branch_coverage";
        }
    }

    public CoverageBranchingAlgo(ApplicationContext context) {
        super(context, "Branch on Coverage", "branch_coverage_algo", Parameters::new);
    }

    /** For each mapping, a report of the branch it takes. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        double minimum = new Parameters(getParameters()).minimumCoverage.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            long bases = 0;
            long length = 0;
            for (Chromosome c : ((HasGenome) input).getGenome().getChromosomes()) {
                for (int n : coverage(input, c)) {
                    bases += n;
                    length++;
                }
            }
            double average = length == 0 ? 0 : (double) bases / length;
            Report branch = new Report(input.getName() + " (branch)");
            branch.addLine("Branch", String.format(Locale.ROOT, "%s: average coverage %.2f, minimum %.2f", average >= minimum ? "Pass" : "Fail", average, minimum));
            outputs.add(branch);
        }
        return outputs;
    }
}
