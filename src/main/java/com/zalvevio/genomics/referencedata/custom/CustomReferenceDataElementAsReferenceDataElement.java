/*
 * Adapts a CustomReferenceDataElement to the ReferenceDataElement interface. Role and items come
 * straight from the wrapped element. Identity comes from a key built from the owning data set and
 * the element. Availability is computed once per location from the items and then cached. Custom
 * elements offer no acquire options, and acquiring one always throws.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireHandle;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CustomReferenceDataElementAsReferenceDataElement implements ReferenceDataElement {
	private final CustomReferenceDataElement element;
	private final CustomReferenceDataElementKey equalityKey;
	/**
	 * Filled lazily by isAvailable; the first answer for a location, true or false, is kept for
	 * the lifetime of this object.
	 */
	private final Map<ReferenceDataLocation, Boolean> cachedAvailable = new HashMap<ReferenceDataLocation, Boolean>();
	
	public CustomReferenceDataElementAsReferenceDataElement(CustomReferenceDataSet dataSet, CustomReferenceDataElement element) {
		this.element = element;
		// Built once from both the data set and the element, and returned unchanged by
		// getEqualityKey.
		equalityKey = new CustomReferenceDataElementKey(dataSet, element);
	}
	
	@Override
	public String getRole() {
		return element.getRole();
	}

	@Override
	public CustomReferenceDataElementKey getEqualityKey() {
		return equalityKey;
	}

	@Override
	public Collection<CustomElementItemAsReferenceDataItem> getItems(Activity activity) {
		final Collection<ElementItem> items = element.getItems();
		// Creates new wrappers on every call; nothing is cached.
		return CustomElementItemAsReferenceDataItem.createForCustom(items);
	}
	
	public int getItemCount(){
		return element.getItems().size();
	}

	@Override
	public boolean isAvailable(ReferenceDataLocation location) {
		final Boolean forLocation = cachedAvailable.get(location);
		// Any cached Boolean, false included, returns at once; only a missing entry triggers the
		// item check.
		if(forLocation != null) return forLocation;

		final Collection<ElementItem> items = element.getItems();
		final boolean available = ReferenceDataCommons.areItemsAvailable(items, location);
		cachedAvailable.put(location, available);
		
		return available;
	}

	@Override
	public List<ReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location) {
		// Empty, in line with acquire, which always throws ReferenceDataAcquireException.
		return Collections.emptyList();
	}

	@Override
	public ReferenceDataElementAcquireHandle acquire(ReferenceDataAcquireOption option, 
		ReferenceDataElementAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException {
		throw new ReferenceDataAcquireException("Element is not of a type that can be acquired");
	}
}
