/*
 * Resolves a summary item key to a SampleReportSummaryRegistrant. A plain key is matched by
 * scanning the registered items in turn. A key that ReportRetypingTools marks as retyped is
 * parsed, its forwarded key is resolved recursively, and the result is wrapped by forUserType so
 * that it carries the user's type. The wrapper rebuilds its own key with createKey from the parsed
 * parts.
 */
package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrants;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;
import com.zalvevio.progene.base.algo.report.ReportRetypingTools;

import java.util.Collection;
import java.util.List;

/**
 * Finds the summary items the workbench knows, by key, including the items of reports given a
 * type of the user's own.
 */
public final class SampleReportSummaryRegistrantLookup {
    private SampleReportSummaryRegistrantLookup() {
    }

    public static Collection<? extends SampleReportSummaryRegistrant> getAllRegistrants() {
        return SampleReportSummaryRegistrants.getAll();
    }

    /** The item with the key, or null when no item has it. */
    public static SampleReportSummaryRegistrant getRegistrant(String classKey) {
        if (ReportRetypingTools.isKeyForRetyped(classKey)) {
            ReportRetypingTools.ParsedRetypedKey parsed = ReportRetypingTools.parseRetyped(classKey);
            // The call is recursive, so a forwarded key that is itself retyped is unwrapped again.
            // An unknown forwarded key yields null, not a wrapper.
            SampleReportSummaryRegistrant forwardTo = getRegistrant(parsed.getForwardToKey());
            return forwardTo == null ? null : forUserType(forwardTo, parsed.getUserType());
        }
        // A linear scan on every call; if two items share a key, the first one found wins.
        for (SampleReportSummaryRegistrant r : getAllRegistrants()) {
            if (r.getClassKey().equals(classKey)) {
                return r;
            }
        }
        return null;
    }

    /** The item as it is found in reports the user gave the type. */
    public static SampleReportSummaryRegistrant forUserType(SampleReportSummaryRegistrant forwardTo, String userType) {
        return new SampleReportSummaryRegistrant() {
            @Override
            public String getClassKey() {
                // The key is rebuilt on each call from userType and the forwarded item's key.
                return ReportRetypingTools.createKey(userType, forwardTo.getClassKey());
            }

            @Override
            public String getNameForWizard() {
                return forwardTo.getNameForWizard();
            }

            @Override
            public String getReportTypeName() {
                return userType;
            }

            @Override
            public List<? extends ReportIdentifier> getReportIdentifiers() {
                // The only identifier is the user's type; the forwarded item's identifiers are not
                // included.
                return List.of(new ReportIdentifier(userType));
            }

            @Override
            public Double getValue(Report report) {
                // Values come from the forwarded item unchanged, so a retyped report is read the
                // same way as the original.
                return forwardTo.getValue(report);
            }

            @Override
            public boolean equals(Object o) {
                // Equality and the hash use the key alone. Any registrant with the same key is
                // therefore equal, whether it is another wrapper or not.
                return o instanceof SampleReportSummaryRegistrant && getClassKey().equals(((SampleReportSummaryRegistrant) o).getClassKey());
            }

            @Override
            public int hashCode() {
                return getClassKey().hashCode();
            }
        };
    }
}
