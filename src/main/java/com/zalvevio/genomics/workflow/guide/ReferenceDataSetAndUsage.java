/*
 * Pairs a reference data set with the usage computed for it, so the set and the rows describing
 * which of its elements and items are used travel together to the dialog that shows them.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.progene.workflow.guide.refdatausage.ReferenceDataUsage;

class ReferenceDataSetAndUsage {

	/**
	 * Both fields are set once in the constructor and never reassigned; no null checks are made
	 * here.
	 */
	private final ReferenceDataSet referenceDataSet;
	private final ReferenceDataUsage<ReferenceDataElement, ReferenceDataItem> usage;

	public ReferenceDataSetAndUsage(
			ReferenceDataSet referenceDataSet,
			ReferenceDataUsage<ReferenceDataElement, ReferenceDataItem> usage
			) {
		this.referenceDataSet = referenceDataSet;
		this.usage = usage;
	}

	public ReferenceDataUsage<ReferenceDataElement,ReferenceDataItem> getUsage() {
		return usage;
	}

	public ReferenceDataSet getReferenceDataSet() {
		return referenceDataSet;
	}
}
