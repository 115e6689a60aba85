package com.zalvevio.genomics.actions.samplereport;

/**
 * Base type of the rows in the summary table: group heading rows and summary element rows.
 */
abstract class SummaryTableRow {

	/**
	 * Returns the display name of the row.
	 */
	public abstract String getName();

}
