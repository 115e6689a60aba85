/*
 * Pairs a role name with the number of times that role was recorded by the builder.
 */
package com.zalvevio.genomics.referencedata.role;

import com.zalvevio.api.clc.referencedata.role.KnownRole;

class KnownRoleImpl implements KnownRole {

	private final String role;
	private final int dataSetCount;
	
	public KnownRoleImpl(String role, int dataSetCount) {
		this.role = role;
		this.dataSetCount = dataSetCount;
	}
	
	@Override
	public String getRole() {
		return role;
	}

	public int getDataSetCount() {
		return dataSetCount;
	}

}
