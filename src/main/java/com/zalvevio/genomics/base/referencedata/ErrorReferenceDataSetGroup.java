/*
 * Takes the place of a group that failed to load. It keeps the caption and the exception and
 * reports no data sets and no sub-groups, so code that walks groups sees nothing from it.
 */
package com.zalvevio.genomics.base.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;

import java.util.Collection;
import java.util.Collections;

/**
 * Stands in for a group whose data sets could not be read: no data sets, and the failure.
 */
public class ErrorReferenceDataSetGroup implements ReferenceDataSetGroup {

	private final String caption;
	/**
	 * Kept so that callers can show or log why the group failed.
	 */
	private final Exception exception;

	public ErrorReferenceDataSetGroup(String caption, Exception exception) {
		this.caption = caption;
		this.exception = exception;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	public Exception getException() {
		return exception;
	}

	@Override
	public Collection<? extends ReferenceDataSet> getDataSets() {
		// A fresh empty list every time, never partial data.
		return Collections.emptyList();
	}

	@Override
	public Collection<? extends ReferenceDataSetGroup> getSubGroups() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		// Appends the exception's message. The text "null" appears when the exception has no
		// message.
		return caption + " (failed: " + exception.getMessage() + ")";
	}
}
