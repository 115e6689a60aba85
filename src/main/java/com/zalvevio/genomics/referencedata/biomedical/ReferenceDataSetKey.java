/*
 * Value key that identifies a reference data set by id, library version and group id. equals and
 * hashCode use the same three fields, so keys built from equal values match in hash-based
 * collections. This holds whether a key is built directly or from a datatypes set through the
 * second constructor.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.clc.referencedata.ReferenceDataSet;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ReferenceDataSetKey implements ReferenceDataSet.SetEqualityKey {

	private final String id;
	private final String libraryVersion;
	private final String groupId;

	public ReferenceDataSetKey(String id, String libraryVersion, String groupId) {
		this.id = id;
		this.libraryVersion = libraryVersion;
		this.groupId = groupId;
	}

	public ReferenceDataSetKey(com.zalvevio.datatypes.references.ReferenceDataSet refDataSet) {
		this(refDataSet.getId(), refDataSet.getLibraryVersion(), refDataSet.getGroupId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(id)
				.append(libraryVersion)
				.append(groupId)
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Null and other classes are never equal; fields that are null on both sides compare as
		// equal.
		if (obj instanceof ReferenceDataSetKey) {
			ReferenceDataSetKey that = (ReferenceDataSetKey) obj;
			return new EqualsBuilder()
					.append(this.id, that.id)
					.append(this.libraryVersion, that.libraryVersion)
					.append(this.groupId, that.groupId)
					.isEquals();
		}
		return false;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("id", id)
				.append("libraryVersion", libraryVersion)
				.append("groupId", groupId)
				.toString();
	}
}
