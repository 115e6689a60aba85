/*
 * Value key that identifies a reference data element by four strings: name, organism, location and
 * version. Two keys are equal only when all four fields match, and hashCode combines the same four
 * fields in the same order, so equal keys always hash alike and can be used in hash-based sets and
 * maps. The second constructor builds the key from a datatypes-side element's fields.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.clc.referencedata.ReferenceDataElement;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ReferenceDataElementKey implements ReferenceDataElement.ElementEqualityKey {

	private final String name;
	private final String organism;
	private final String location;
	private final String version;

	public ReferenceDataElementKey(String name, String organism, String location, String version) {
		this.name = name;
		this.organism = organism;
		this.location = location;
		this.version = version;
	}

	/**
	 * Reads the same four fields from a datatypes element, so an element and a key made from equal
	 * values compare equal.
	 */
	public ReferenceDataElementKey(com.zalvevio.datatypes.references.ReferenceDataElement rde) {
		this(rde.getName(), rde.getOrganism(), rde.getLocation(), rde.getVersion());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(name)
				.append(organism)
				.append(location)
				.append(version)
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Null and instances of any other class are never equal; a field that is null on both
		// sides counts as equal.
		if (obj instanceof ReferenceDataElementKey) {
			ReferenceDataElementKey that = (ReferenceDataElementKey) obj;
			return new EqualsBuilder()
					.append(this.name, that.name)
					.append(this.organism, that.organism)
					.append(this.location, that.location)
					.append(this.version, that.version)
					.isEquals();
		}
		return false;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("name", name)
				.append("organism", organism)
				.append("location", location)
				.append("version", version)
				.toString();
	}
}
