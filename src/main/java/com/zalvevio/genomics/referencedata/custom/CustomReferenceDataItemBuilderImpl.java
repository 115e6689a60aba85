/*
 * Collects a name and a URL for one reference data item, either set directly or copied from an
 * object, a URL bean or an existing item. On finish it builds an ElementItem and hands it to the
 * callback given at construction. Once finish succeeds, the name and URL setters, and every setter
 * that goes through them, throw IllegalStateException.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.util.clcurl.ClcObjectUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;

/**
 * An item builder which can be used to add items to custom data sets.
 */
class CustomReferenceDataItemBuilderImpl implements CustomReferenceDataItemBuilderInternal {

	/**
	 * Receives the built item; the builder does not keep it.
	 */
	public final ElementItemCreatedCallback createdCallback;

	private String name;
	private String url;

	private boolean done = false;

	public CustomReferenceDataItemBuilderImpl(ElementItemCreatedCallback createdCallback) {
		this.createdCallback = createdCallback;
	}

	@Override
	public CustomReferenceDataItemBuilderInternal setName(String name) {
		checkNotDone();
		this.name = name;
		return this;
	}

	@Override
	public CustomReferenceDataItemBuilderInternal setUrl(String url) {
		checkNotDone();
		this.url = url;
		return this;
	}

	@Override
	public CustomReferenceDataItemBuilderInternal setObject(ClcObject object) throws CustomReferenceDataException {
		ClcObjectUrl objectUrl = ClcUrlFactory.getObjectUrl(object);
		// The object must have an object URL. The name and URL themselves are taken from the bean
		// returned by ReferenceDataItemLoader.
		if (objectUrl == null) {
			throw new CustomReferenceDataException("No URL for " + object);
		}
		ClcUrlBean clcUrl = ReferenceDataItemLoader.getUrlBean(object);
		setName(clcUrl.getName());
		setUrl(clcUrl.getUrl());
		return this;
	}

	@Override
	public CustomReferenceDataItemBuilderInternal setUrlBean(ClcUrlBean urlBean) {
		setName(urlBean.getName());
		setUrl(urlBean.getUrl());
		return this;
	}

	@Override
	public CustomReferenceDataItemBuilderInternal copyFromItem(ElementItem item) {
		setName(item.getName());
		setUrl(item.getUrl());
		return this;
	}

	@Override
	public void finish() throws CustomReferenceDataException {
		// Both values are checked before done is set, so a failed finish leaves the builder
		// editable.
		if (name == null) {
			throw new CustomReferenceDataException("A name must be given");
		}
		if (url == null) {
			throw new CustomReferenceDataException("A url must be given");
		}
		ElementItem elementItem = ElementItem.newInstance(name, url);
		// Because done is set before the callback runs, the setters are rejected even if the
		// callback throws.
		done = true;
		createdCallback.elementItemCreated(elementItem);
	}

	/**
	 * Does nothing, since the builder holds only two strings and hands nothing on before finish.
	 */
	public void abort() {
		// currently no resources to release
	}

	private void checkNotDone() throws IllegalStateException {
		if (done) {
			throw new IllegalStateException("The item has been built");
		}
	}

	/**
	 * Implemented by the owner of the builder to store the item once it is built.
	 */
	public interface ElementItemCreatedCallback {
		void elementItemCreated(ElementItem item);
	}

}
