/*
 * Accumulates a role and a list of ElementItems, then on finish builds a
 * CustomReferenceDataElement and passes it to the ElementCreatedCallback. Items come from one of
 * two sources. Item builders started with beginItem report each item back through
 * elementItemCreated, because this builder is their callback. Items can also be copied from an
 * existing element, with reference URLs optionally rewritten for a location. The done flag set by
 * finish is checked only by setType.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataElementType;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.ReferenceDataElementTypeMappings;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.ArrayList;
import java.util.List;

class CustomReferenceDataElementBuilderImpl implements CustomReferenceDataElementBuilderInternal, CustomReferenceDataItemBuilderImpl.ElementItemCreatedCallback {
	private final ElementCreatedCallback elementCreatedCallback;
	/**
	 * Filled by both item sources; items from beginItem builders appear in the order those
	 * builders report them.
	 */
	private final List<ElementItem> elementItems = new ArrayList<ElementItem>();

	private String role;
	private boolean done = false;

	public CustomReferenceDataElementBuilderImpl(ElementCreatedCallback elementCreatedCallback) {
		this.elementCreatedCallback = elementCreatedCallback;
	}

	@Override
	public CustomReferenceDataElementBuilderInternal setType(ReferenceDataElementType type) {
		checkNotDone();
		// Derives the role from the element type through ReferenceDataElementTypeMappings,
		// replacing any role set before.
		role = ReferenceDataElementTypeMappings.getLocation(type);
		return this;
	}

	@Override
	public CustomReferenceDataElementBuilderInternal setRole(String role) {
		this.role = role;
		return this;
	}
	@Override
	public CustomReferenceDataElementBuilderInternal fromExistingExcludeItems(CustomReferenceDataElement element) {
		// Copies only the role; the existing element's items are ignored.
		setRole(element.getRole());
		return this;
	}

	@Override
	public CustomReferenceDataElementBuilderInternal fromExistingIncludeItems(CustomReferenceDataElement element) {
		fromExistingExcludeItems(element);
		// Copying onto items already present is refused, so the list starts as exactly the
		// source's items, and beginItem can still append after that.
		if(elementItems.size() > 0) throw new IllegalStateException("Cannot call this if there are already items");
		for (ElementItem item : element.getItems()) {
			// Each item is rebuilt from its name and URL.
			elementItems.add(ElementItem.newInstance(item.getName(), item.getUrl()));
		}

		return this;
	}

	@Override
	public CustomReferenceDataElementBuilderInternal fromExistingIncludeItemsUseLocation(CustomReferenceDataElement element, ReferenceDataLocation location) {
		fromExistingExcludeItems(element);
		if(elementItems.size() > 0) throw new IllegalStateException("Cannot call this if there are already items");
		for (ElementItem item : element.getItems()) {
			final String originalUrl = item.getUrl();
			final String url;
			// Reference URLs are made concrete for the given location, and any other URL is kept
			// as it is.
			if(WorkflowReferenceUrlUtils.isReferenceUrl(originalUrl)){
				url = WorkflowReferenceUrlUtils.getUrlOnLocation(originalUrl, location);
			} else url = originalUrl;
			elementItems.add(ElementItem.newInstance(item.getName(), url));
		}

		return this;
	}
	
	@Override
	public CustomReferenceDataItemBuilderInternal beginItem() {
		// Each call returns a new item builder that has this builder as its
		// ElementItemCreatedCallback.
		return new CustomReferenceDataItemBuilderImpl(this);
	}

	@Override
	public void finish() throws CustomReferenceDataException {
		// done is set before the element is built and the callback runs, so setType is refused
		// afterwards even if the callback throws.
		done = true;
		final CustomReferenceDataElement element = new CustomReferenceDataElement(role, elementItems);
		elementCreatedCallback.elementCreated(element);
	}

	public void abort() {
		
	}
	
	@Override
	public void elementItemCreated(ElementItem elementItem) {
		elementItems.add(elementItem);
	}

	private void checkNotDone() throws IllegalStateException {
		if(done) throw new IllegalStateException("The element has been built");
	}

	public static interface ElementCreatedCallback {
		void elementCreated(CustomReferenceDataElement element);
	}
}
