/*
 * Counts how often each role is recorded and turns the totals into role objects.
 */
package com.zalvevio.genomics.referencedata.role;

import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class KnownRolesBuilder {

	private final Map<String, Integer> roleToDataSetCount = new HashMap<>();
	
	public void recordRole(String role) {
		CustomReferenceDataSetBuilderInternal.assertRolesUniquePerSet();
		Integer oldCount = roleToDataSetCount.get(role);
		// The first record of a role stores 1 and each later one adds 1, so a role recorded three
		// times ends with 3; a null role is counted like any other key.
		int newCount = oldCount == null ? 1 : oldCount.intValue()+1;
		roleToDataSetCount.put(role, newCount);	
	}
	
	/**
	 * The order of the result follows HashMap iteration order, which is unspecified.
	 */
	public Collection<KnownRoleImpl> finish() {
		Collection<KnownRoleImpl> result = new ArrayList<>(roleToDataSetCount.size());
		for (Map.Entry<String, Integer> roleAndCount : roleToDataSetCount.entrySet()) {
			String role = roleAndCount.getKey();
			int dataSetCount = roleAndCount.getValue().intValue();
			result.add(new KnownRoleImpl(role, dataSetCount));
		}
		return result;
	}

}
