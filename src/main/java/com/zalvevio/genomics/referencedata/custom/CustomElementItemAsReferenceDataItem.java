/*
 * Wraps an ElementItem of custom reference data so that its URL is resolved per location.
 * Reference-style URLs are rewritten for the given ReferenceDataLocation, and any other URL is
 * returned unchanged. createForCustom wraps a whole collection.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.ElementItemAsReferenceDataItem;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.ArrayList;
import java.util.Collection;

class CustomElementItemAsReferenceDataItem extends ElementItemAsReferenceDataItem {
	
	public CustomElementItemAsReferenceDataItem(ElementItem item) {
		super(item);
	}

	@Override
	public String getUrl(ReferenceDataLocation refDataLocation) {
		String url = item.getUrl();
		if(WorkflowReferenceUrlUtils.isReferenceUrl(url)){
			return WorkflowReferenceUrlUtils.getUrlOnLocation(url, refDataLocation);
		}
		return url;
	}
	
	/**
	 * Keeps input order and size; an empty collection gives an empty result.
	 */
	public static Collection<CustomElementItemAsReferenceDataItem> createForCustom(Collection<ElementItem> items){
		Collection<CustomElementItemAsReferenceDataItem> result = new ArrayList<CustomElementItemAsReferenceDataItem>(items.size());
		for (ElementItem item : items) {
			result.add(new CustomElementItemAsReferenceDataItem(item));
		}
		
		return result;
	}
}
