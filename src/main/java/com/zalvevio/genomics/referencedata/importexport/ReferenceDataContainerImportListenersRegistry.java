/*
 * Holds one process-wide list of container import listeners in a static field, so every caller
 * adds to, removes from and reads the same list. Listeners stay in insertion order, and the same
 * listener can be added more than once.
 */
package com.zalvevio.genomics.referencedata.importexport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ReferenceDataContainerImportListenersRegistry {
	
	private static final Collection<ReferenceDataContainerImportListener> LISTENERS = new ArrayList<ReferenceDataContainerImportListener>();

	public static void addListener(ReferenceDataContainerImportListener listener) {
		LISTENERS.add(listener);
	}
	
	public static void removeListener(ReferenceDataContainerImportListener listener) {
		// If a listener was added twice, this removes only its first entry.
		LISTENERS.remove(listener);
	}
	
	public static Collection<ReferenceDataContainerImportListener> getListeners() {
		// The returned view is read-only but live, so later adds and removes show through it.
		return Collections.unmodifiableCollection(LISTENERS);
	}
}
