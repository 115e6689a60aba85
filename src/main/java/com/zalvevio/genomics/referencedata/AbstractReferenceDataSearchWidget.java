/*
 * Connects a multi-term search widget to a reference-data context. Pressing down with no results
 * visible moves to the first item of the left list, and selecting an entry moves to the left list.
 * Focus does not return to the search field after a selection.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.gui.search.MultiTermSearchWidget;
import com.zalvevio.api.clc.gui.search.MultiTermSearchable;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;

public abstract class AbstractReferenceDataSearchWidget<T extends MultiTermSearchable> extends MultiTermSearchWidget<T> {
	private final ReferenceDataSearchWidgetContext context;

	public AbstractReferenceDataSearchWidget(ReferenceDataSearchWidgetContext context) {
		this.context = context;
	}

	@Override
	protected void onDownArrowSearchResultNotVisible() {
		super.onDownArrowSearchResultNotVisible();
		context.navigateToFirstItemInLeftList();
	}

	@Override
	protected void onSelected(T entry) {
		super.onSelected(entry);
		context.navigateToLeftList();
	}

	@Override
	protected boolean isRegainFocusAfterSelect() {
		return false;
	}
}
