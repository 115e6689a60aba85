/*
 * Identifies a bundle by its name and the reference data location that holds it.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public class ReferenceDataBundle {

	private final String name;

	private final ReferenceDataLocation location;


	public ReferenceDataBundle(String name, ReferenceDataLocation location) {
		this.name = name;
		this.location = location;
	}


	public String getName() {
		return name;
	}

	/**
	 * @return the location of the bundle
	 */
	public ReferenceDataLocation getLocation() {
		return location;
	}

	/**
	 * @return the key for the bundle
	 */
	public ReferenceDataBundleKey getKey() {
		return new ReferenceDataBundleKey(name);
	}

	public boolean isSameAs(ReferenceDataBundle that) {
		// Two bundles are the same when their keys, built from their names, are equal and their
		// locations are the very same object, compared by reference.
		return this.getKey().equals(that.getKey()) && this.location == that.getLocation();
	}


	@Override
	public String toString() {
		return name + " at " + location;
	}


}
