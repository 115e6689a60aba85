/*
 * Describes a request to bundle everything in a source container under a bundle name at a target
 * location. The name, target and container are fixed at construction. The detail is optional and
 * mutable, and stays null until setDetail is called.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;

/**
 * Bundles all objects in a container (recursively)
 * into a reference data bundle.
 *
 */
public class ReferenceDataBundleFromContainerRequest {

	private final String bundleName;
	private final ReferenceDataLocation target;

	private final PersistenceContainer sourceContainer;
	/**
	 * Not final and not set by the constructor, so getDetail returns null until a caller sets it.
	 */
	private ReferenceDataBundleDetail detail;


	public ReferenceDataBundleFromContainerRequest(String bundleName, ReferenceDataLocation target, PersistenceContainer sourceContainer) {
		this.bundleName = bundleName;
		this.target = target;
		this.sourceContainer = sourceContainer;
	}

	public String getBundleName() {
		return bundleName;
	}

	public ReferenceDataLocation getTarget() {
		return target;
	}

	/**
	 * The objects are going to be found by iterating this container.
	 */
	public PersistenceContainer getSourceContainer() {
		return sourceContainer;
	}

	public ReferenceDataBundleDetail getDetail() {
		return detail;
	}

	public void setDetail(ReferenceDataBundleDetail detail) {
		this.detail = detail;
	}
}
