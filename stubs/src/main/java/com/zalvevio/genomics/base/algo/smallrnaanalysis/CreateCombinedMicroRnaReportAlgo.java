// Stand-in for the combined miRNA report engine: the samples' summaries side by side, with totals, and optionally each sample's sections.
package com.zalvevio.genomics.base.algo.smallrnaanalysis;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateCombinedMicroRnaReportAlgo extends StandInAlgo {
    public CreateCombinedMicroRnaReportAlgo(ApplicationContext context) {
        super(context, "Create Combined miRNA Report", "create_combined_mirna_report_algo", CreateCombinedMicroRnaReportParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        CreateCombinedMicroRnaReportParameters p = new CreateCombinedMicroRnaReportParameters(getParameters());
        Report combined = new Report("Combined miRNA report");
        Map<String, Long> totals = new LinkedHashMap<>();
        for (ClcObject o : inputs) {
            Report r = (Report) o;
            List<String> summary = r.getSections().get("Summary");
            if (summary == null) {
                throw new AlgoException(r.getName() + " is not a miRNA quantification report: it has no Summary section");
            }
            List<String> counts = new ArrayList<>();
            for (String line : summary) {
                String[] f = line.split(": ", 2);
                if (f.length == 2 && f[1].matches("\\d+")) {
                    totals.merge(f[0], Long.parseLong(f[1]), Long::sum);
                    counts.add(line);
                }
            }
            combined.addLine("Samples", r.getName() + ": " + String.join(", ", counts));
            if (p.includeSampleSections.get()) {
                r.getSections().forEach((section, lines) -> lines.forEach(l -> combined.addLine(r.getName() + ": " + section, l)));
            }
        }
        totals.forEach((k, v) -> combined.addLine("Totals", k + ": " + v));
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(combined);
        return outputs;
    }
}
