/*
 * Represents a summary element that could not be resolved, keeping the element but naming its row
 * "Unresolvable: " plus its class key.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.genomics.base.algo.samplereport.ReportSummaryElement;

class UnrecognizedSummaryTableRow extends ReportSummaryElementAsSummaryTableRow {

    public UnrecognizedSummaryTableRow(final ReportSummaryElement summaryElement) {
        super(null, summaryElement);
    }

    @Override
    public String getName() {
        return "Unresolvable: " + summaryElement.getClassKey();
    }

}
