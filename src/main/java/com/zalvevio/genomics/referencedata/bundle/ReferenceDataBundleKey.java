/*
 * Key that identifies a reference data bundle by name alone, for hashed collections and for
 * display.
 */
package com.zalvevio.genomics.referencedata.bundle;

/**
 * Identifies a bundle by its name.
 */
public class ReferenceDataBundleKey {

	private final String name;

	public ReferenceDataBundleKey(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		// The name must be non-null, or equals and hashCode throw NullPointerException.
		return obj instanceof ReferenceDataBundleKey && name.equals(((ReferenceDataBundleKey) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
