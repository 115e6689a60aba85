// Stand-in for the workbench's ReferenceDataElement: one element (role) of a reference data set, with its items.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireHandle;

import java.util.Collection;
import java.util.List;

public interface ReferenceDataElement {
    String getRole();

    Collection<? extends ReferenceDataItem> getItems(Activity activity);

    ElementEqualityKey getEqualityKey();

    boolean isAvailable(ReferenceDataLocation location);

    List<? extends ReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location);

    ReferenceDataElementAcquireHandle acquire(ReferenceDataAcquireOption option, ReferenceDataElementAcquireCallback callback, Activity activity)
            throws ReferenceDataAcquireException;

    /** Equal for elements that are the same element. */
    interface ElementEqualityKey {
    }
}
