/*
 * Narrows the public item builder's setters so they return this internal type. Chained calls
 * therefore keep access to copyFromItem, which takes the name and URL from an existing element
 * item.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataItemBuilder;
import com.zalvevio.datatypes.references.ElementItem;

/**
 * An item builder which can be used to add items to custom data sets.
 */
public interface CustomReferenceDataItemBuilderInternal extends CustomReferenceDataItemBuilder {

	/**
	 * Copies only the name and the URL from the given item.
	 */
	CustomReferenceDataItemBuilderInternal copyFromItem(ElementItem item);

	@Override
	CustomReferenceDataItemBuilderInternal setName(String name);
	@Override
	CustomReferenceDataItemBuilderInternal setUrl(String url);
	@Override
	CustomReferenceDataItemBuilderInternal setUrlBean(ClcUrlBean urlBean);
	@Override
	CustomReferenceDataItemBuilderInternal setObject(ClcObject object) throws CustomReferenceDataException;
}
