/*
 * Keeps a process-wide list of table contributions. Callers register and unregister contributions,
 * and readers get a read-only live view of that list.
 */
package com.zalvevio.genomics.referencedata.custom.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class CustomReferenceDataTableContributionRegistry {
	/**
	 * Duplicates are allowed. Unregister removes only the first equal entry, so a contribution
	 * registered twice stays listed once.
	 */
	private static final Collection<CustomReferenceDataTableContribution> CONTRIBUTIONS = new ArrayList<>();

	public static Collection<CustomReferenceDataTableContribution> getContributions() {
		return Collections.unmodifiableCollection(CONTRIBUTIONS);
	}
	
	public static void register(CustomReferenceDataTableContribution contribution) {
		CONTRIBUTIONS.add(contribution);
	}
	
	public static void unregister(CustomReferenceDataTableContribution contribution) {
		CONTRIBUTIONS.remove(contribution);
	}
	
	
}
