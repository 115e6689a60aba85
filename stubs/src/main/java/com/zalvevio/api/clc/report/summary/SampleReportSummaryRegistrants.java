// Stand-in for the workbench's registry of sample report summary items: the values in the Summary section of the reports the workbench's tools make.
package com.zalvevio.api.clc.report.summary;

import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;

import java.util.ArrayList;
import java.util.List;

public final class SampleReportSummaryRegistrants {
    /** An item read from a "Summary" line "Name: value" of reports of one type. */
    private static final class SummaryLine implements SampleReportSummaryRegistrant {
        private final String classKey;
        private final String name;
        private final String typeName;
        private final ReportIdentifier type;

        SummaryLine(String classKey, String name, String typeName, String type) {
            this.classKey = classKey;
            this.name = name;
            this.typeName = typeName;
            this.type = new ReportIdentifier(type);
        }

        @Override
        public String getClassKey() {
            return classKey;
        }

        @Override
        public String getNameForWizard() {
            return name;
        }

        @Override
        public String getReportTypeName() {
            return typeName;
        }

        @Override
        public List<? extends ReportIdentifier> getReportIdentifiers() {
            return List.of(type);
        }

        @Override
        public Double getValue(Report report) {
            for (String line : report.getSections().getOrDefault("Summary", List.of())) {
                if (line.startsWith(name + ": ")) {
                    try {
                        return Double.valueOf(line.substring(name.length() + 2).replace("%", "").trim());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    private static final List<SampleReportSummaryRegistrant> REGISTRANTS = new ArrayList<>(List.of(
            new SummaryLine("ngs_qc.sequences", "Number of sequences", "Sequencing QC", "QC report"),
            new SummaryLine("ngs_qc.nucleotides", "Number of nucleotides", "Sequencing QC", "QC report"),
            new SummaryLine("ngs_qc.gc", "GC content", "Sequencing QC", "QC report"),
            new SummaryLine("ngs_qc.quality", "Average quality", "Sequencing QC", "QC report"),
            new SummaryLine("mapping_qc.reads", "Mapped reads", "Mapping QC", "report"),
            new SummaryLine("mapping_qc.coverage", "Average coverage", "Mapping QC", "report")));

    private SampleReportSummaryRegistrants() {
    }

    public static synchronized void register(SampleReportSummaryRegistrant registrant) {
        REGISTRANTS.add(registrant);
    }

    public static synchronized List<SampleReportSummaryRegistrant> getAll() {
        return new ArrayList<>(REGISTRANTS);
    }
}
