/*
 * Single-method callback interface for objects notified of being added to a container.
 */
package com.zalvevio.genomics.referencedata.util;

public interface AddedToContainerAware {

	public void onAddedToContainer();
	
}
