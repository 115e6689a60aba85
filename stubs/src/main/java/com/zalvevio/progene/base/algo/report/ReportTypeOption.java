// Stand-in for the workbench's ReportTypeOption: a report type that summary items are offered for: one of the input's, or any of a kind.
package com.zalvevio.progene.base.algo.report;

import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class ReportTypeOption {
    /** The type of one of the selected input reports. */
    public static final class Specific extends ReportTypeOption {
        private final CombinableReportType reportType;

        Specific(CombinableReportType reportType) {
            this.reportType = reportType;
        }

        public CombinableReportType getReportType() {
            return reportType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Specific && reportType.equals(((Specific) o).reportType);
        }

        @Override
        public int hashCode() {
            return reportType.hashCode();
        }
    }

    /** Any report of a kind, when the input is not known. */
    public static final class Wildcard extends ReportTypeOption {
        private final ReportIdentifier reportIdentifier;

        Wildcard(ReportIdentifier reportIdentifier) {
            this.reportIdentifier = reportIdentifier;
        }

        public ReportIdentifier getReportIdentifier() {
            return reportIdentifier;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Wildcard && Objects.equals(reportIdentifier, ((Wildcard) o).reportIdentifier);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(reportIdentifier);
        }
    }

    public static List<Specific> specifics(List<? extends CombinableReportType> types) {
        List<Specific> result = new ArrayList<>();
        for (CombinableReportType t : types) {
            result.add(new Specific(t));
        }
        return result;
    }

    public static Wildcard wildcard(ReportIdentifier reportIdentifier) {
        return new Wildcard(reportIdentifier);
    }
}
