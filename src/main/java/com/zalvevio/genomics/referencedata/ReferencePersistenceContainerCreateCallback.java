/*
 * Callback invoked with a newly created reference persistence container. nullInstance returns the
 * same NULL_INSTANCE constant on every call.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;

public interface ReferencePersistenceContainerCreateCallback {
    
    public void onContainerCreated(ReferencePersistenceContainer container);
    
    public static ReferencePersistenceContainerCreateCallback nullInstance() {
        return NullReferencePersistenceContainerCreateCallback.NULL_INSTANCE;
    }

}
