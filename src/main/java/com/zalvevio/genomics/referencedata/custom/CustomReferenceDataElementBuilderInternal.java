package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataElementType;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataElementBuilder;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;

/**
 * Add functionality to create data elements when you already have existing
 * elements.
 *
 */
public interface CustomReferenceDataElementBuilderInternal extends CustomReferenceDataElementBuilder {

	/**
	 * Takes the role of the given element and none of its items.
	 */
	CustomReferenceDataElementBuilderInternal fromExistingExcludeItems(CustomReferenceDataElement element);

	/**
	 * Takes the role and copies the items by name and path. Fails with IllegalStateException if
	 * items were already added.
	 */
	CustomReferenceDataElementBuilderInternal fromExistingIncludeItems(CustomReferenceDataElement element);

	/**
	 * @param location from this location, the "current" URL is determined
	 * @see #fromExistingExcludeItems(CustomReferenceDataElement)
	 */
	CustomReferenceDataElementBuilderInternal fromExistingIncludeItemsUseLocation(
		CustomReferenceDataElement element, ReferenceDataLocation location);

	/**
	 * These overrides narrow the return type so chained calls keep the internal builder type.
	 */
	@Override
	CustomReferenceDataElementBuilderInternal setRole(String role);

	@Override
	CustomReferenceDataElementBuilderInternal setType(ReferenceDataElementType type);

	@Override
	CustomReferenceDataItemBuilderInternal beginItem();
}
