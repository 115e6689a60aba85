// Stand-in for the workbench's ReferenceDataSet: a named, versioned set of reference data elements.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireHandle;

import java.util.Collection;
import java.util.List;

public interface ReferenceDataSet {
    String getName();

    String getDescription();

    String getLibraryVersion();

    Collection<? extends ReferenceDataElement> getElements(Activity activity);

    SetEqualityKey getEqualityKey();

    List<? extends ReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location);

    ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option, Collection<? extends ReferenceDataElement> elements,
            ReferenceDataSetAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException;

    /** Equal for sets that are the same set. */
    interface SetEqualityKey {
    }
}
