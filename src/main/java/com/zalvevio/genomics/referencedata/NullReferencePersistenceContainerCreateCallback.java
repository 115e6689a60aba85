/*
 * A container-creation callback that ignores the created container. Callers with nothing to do on
 * creation can pass the shared NULL_INSTANCE.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;

public class NullReferencePersistenceContainerCreateCallback implements ReferencePersistenceContainerCreateCallback {
	public static final NullReferencePersistenceContainerCreateCallback NULL_INSTANCE = new NullReferencePersistenceContainerCreateCallback();

	@Override
	public void onContainerCreated(ReferencePersistenceContainer createdContainer) {
		// Intentionally does nothing
	}

}
