/*
 * Adapts an ElementItem to ReferenceDataItem. The name and the plain URL come straight from the
 * item, and per-location URLs go through WorkflowReferenceUrlUtils. Availability is asked of
 * ReferenceDataCommons once per location and then cached. The equality key compares the wrapped
 * items' URLs, so two wrappers whose items have the same URL count as equal.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ElementItemAsReferenceDataItem implements ReferenceDataItem {
	/**
	 * Stores both true and false results, so each location is checked at most once per instance,
	 * and a later change in availability is not seen.
	 */
	private final Map<ReferenceDataLocation, Boolean> cachedAvailable = new HashMap<>();
	protected final ElementItem item;
	private final ItemEqualityKey equalityKey = new ElementItemAsReferenceDataItemEqualityKey();

	public ElementItemAsReferenceDataItem(ElementItem item) {
		this.item = item;
	}

	@Override
	public String getName() {
		return item.getName();
	}

	@Override
	public boolean isAvailable(ReferenceDataLocation refDataLocation) {
		Boolean cached = cachedAvailable.get(refDataLocation);
		if (cached != null) {
			return cached;
		}
		boolean result = ReferenceDataCommons.isItemAvailable(item, refDataLocation);
		cachedAvailable.put(refDataLocation, result);
		return result;
	}

	@Override
	public String getUrl(ReferenceDataLocation refDataLocation) {
		String url = item.getUrl();
		return WorkflowReferenceUrlUtils.getUrlOnLocation(url, refDataLocation);
	}

	@Override
	public String getUrl() {
		return item.getUrl();
	}

	@Override
	public ItemEqualityKey getEqualityKey() {
		return equalityKey;
	}

	/**
	 * Equality key based on the URL of the wrapped item.
	 */
	private class ElementItemAsReferenceDataItemEqualityKey implements ItemEqualityKey {

		@Override
		public int hashCode() {
			// Hashes the URL so that it agrees with equals, which also compares URLs.
			return getUrl().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// Only keys of this inner type can match, and a match means the wrapped items' URLs
			// are equal.
			if (obj instanceof ElementItemAsReferenceDataItem.ElementItemAsReferenceDataItemEqualityKey) {
				ElementItemAsReferenceDataItemEqualityKey that = (ElementItemAsReferenceDataItemEqualityKey) obj;
				return getUrl().equals(that.getUrl());
			}
			return false;
		}

		private String getUrl() {
			return item.getUrl();
		}

	}

	/**
	 * Makes one wrapper per item in iteration order; an empty input gives an empty list.
	 */
	public static Collection<ElementItemAsReferenceDataItem> createFor(Collection<ElementItem> items) {
		Collection<ElementItemAsReferenceDataItem> result = new ArrayList<>(items.size());
		for (ElementItem item : items) {
			result.add(new ElementItemAsReferenceDataItem(item));
		}
		return result;
	}

}
