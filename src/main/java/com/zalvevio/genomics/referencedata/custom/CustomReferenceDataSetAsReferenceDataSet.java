/*
 * Presents a custom reference data set through the general ReferenceDataSet interface. Name,
 * description and id come straight from the wrapped set. Equality goes through a key built once at
 * construction. Elements are wrapped on first request and cached. Custom sets cannot be acquired:
 * there are no acquire options and both acquire methods throw.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireHandle;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CustomReferenceDataSetAsReferenceDataSet implements ReferenceDataSet {

    private final CustomReferenceDataSet customReferenceDataSet;
    /**
     * Built once in the constructor, so the same key object is returned for the wrapper's whole
     * life.
     */
    private final CustomReferenceDataSetKey equalityKey;
    /**
     * Null until the first getElements call; afterwards the same collection is returned.
     */
    private Collection<CustomReferenceDataElementAsReferenceDataElement> elements;

    public CustomReferenceDataSetAsReferenceDataSet(CustomReferenceDataSet customReferenceDataSet) {
        this.customReferenceDataSet = customReferenceDataSet;
        this.equalityKey = new CustomReferenceDataSetKey(customReferenceDataSet);
    }

    @Override
    public String getName() {
        return customReferenceDataSet.getName();
    }

    @Override
    public String getDescription() {
        return customReferenceDataSet.getDescription();
    }

    public String getUniqueIdentifier() {
        return customReferenceDataSet.getId();
    }

    @Override
    public CustomReferenceDataSetKey getEqualityKey() {
        return equalityKey;
    }

    @Override
    public Collection<CustomReferenceDataElementAsReferenceDataElement> getElements(Activity activity) {
        if (elements == null) {
            Collection<CustomReferenceDataElement> elms = customReferenceDataSet.getElements();
            Collection<CustomReferenceDataElementAsReferenceDataElement> result = new ArrayList<>(elms.size());
            for (CustomReferenceDataElement each : elms) {
                // Each element wrapper also gets the owning set, not just the element.
                result.add(new CustomReferenceDataElementAsReferenceDataElement(customReferenceDataSet, each));
            }
            elements = result;
        }
        return elements;
    }

    public boolean isAvailable(ReferenceDataLocation location) {
        // Runs with NullActivity, so no progress is reported for this check.
        Collection<CustomReferenceDataElementAsReferenceDataElement> allElms = getElements(NullActivity.INSTANCE);
        for (CustomReferenceDataElementAsReferenceDataElement each : allElms) {
            // Stops at the first element that is not available. A set with no elements counts as
            // available everywhere.
            if (!each.isAvailable(location)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With no options offered, there is no way to request acquisition at any location.
     */
    @Override
    public List<ReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location) {
        // cannot be acquired
        return Collections.emptyList();
    }

    @Override
    public ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option, Collection<? extends ReferenceDataElement> elements, ReferenceDataSetAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException {
        // cannot be acquired
        throw new ReferenceDataAcquireException("Set is not of a type that can be acquired");
    }

    /**
     * Takes no element list, yet is refused the same way as the overload above.
     */
    public ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option, ReferenceDataSetAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException {
        // cannot be acquired
        throw new ReferenceDataAcquireException("Set is not of a type that can be acquired");
    }

    @Override
    public String getLibraryVersion() {
        return "";
    }

}
