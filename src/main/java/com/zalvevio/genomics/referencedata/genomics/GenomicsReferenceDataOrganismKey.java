/*
 * Value key for a genomics organism: two keys are equal when both name and version match, and
 * either may be null.
 */
package com.zalvevio.genomics.referencedata.genomics;

import java.util.Objects;

/**
 * Identifies an organism of the genomics repository by name and version.
 */
public class GenomicsReferenceDataOrganismKey {

	private final String name;
	private final String version;

	public GenomicsReferenceDataOrganismKey(String name, String version) {
		this.name = name;
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GenomicsReferenceDataOrganismKey && Objects.equals(name, ((GenomicsReferenceDataOrganismKey) obj).name)
				&& Objects.equals(version, ((GenomicsReferenceDataOrganismKey) obj).version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, version);
	}

	@Override
	public String toString() {
		// A null part prints as "null": name "human" with no version gives "human null".
		return name + " " + version;
	}
}
