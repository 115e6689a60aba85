// Stand-in for the sample report engine: the input reports in one report, with a Quality control section that checks the conditions.
package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.progene.base.algo.report.CombinableReportType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SampleReportAlgo extends StandInAlgo {
    public SampleReportAlgo(ApplicationContext context) {
        super(context, "Create Sample Report", "sample_report_algo", SampleReportParameters::new);
    }

    /** Why the reports cannot be combined: two of one name, or a sample report among them; empty when they can. */
    public static Collection<String> validateInputReportsDontIncludeNames(Collection<Report> reports) {
        List<String> messages = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Report r : reports) {
            if (!names.add(r.getName())) {
                messages.add("More than one report is named " + r.getName());
            }
            if (r.getName().endsWith("(sample report)")) {
                messages.add(r.getName() + " is a sample report already");
            }
        }
        return messages;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        SampleReportParameters p = new SampleReportParameters(getParameters());
        List<Report> reports = p.orderParametersHelper.order(inputs.toArray(new ClcObject[0]));
        if (reports.isEmpty()) {
            throw new AlgoException("No reports were given");
        }
        String sample = reports.get(0).getName().replaceFirst("\\s*\\([^()]*\\)$", "");
        Report combined = new Report(sample + " (sample report)");
        for (ReportSummaryElement e : p.summary.getSummaryElements()) {
            SampleReportSummaryRegistrant registrant = SampleReportSummaryRegistrantLookup.getRegistrant(e.getClassKey());
            if (registrant == null) {
                combined.addLine("Quality control", e.getClassKey() + ": unresolvable");
                continue;
            }
            Double value = null;
            for (Report r : reports) {
                if (value == null && registrant.getReportIdentifiers().contains(CombinableReportType.of(r).getReportIdentifier())) {
                    value = registrant.getValue(r);
                }
            }
            String condition = registrant.getNameForWizard() + " " + e.getOperator().getDisplay() + " " + e.getQcValue();
            if (value == null || e.getQcValue().isBlank()) {
                combined.addLine("Quality control", condition + ": no value");
            } else {
                boolean met = e.getOperator().holds(value, Double.parseDouble(e.getQcValue()));
                combined.addLine("Quality control", String.format(Locale.ROOT, "%s: %s (%s)", condition, met ? "met" : "not met", formatValue(value))
                        + (met ? "" : " [" + e.getSeverity() + "]"));
            }
        }
        for (Report r : reports) {
            for (Map.Entry<String, List<String>> section : r.getSections().entrySet()) {
                for (String line : section.getValue()) {
                    combined.addLine(r.getName() + ": " + section.getKey(), line);
                }
            }
        }
        return List.of(combined);
    }

    private static String formatValue(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
