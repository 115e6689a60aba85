/*
 * Callbacks the facade sends when a reference-data location becomes available or unavailable.
 */
package com.zalvevio.genomics.referencedata.datalocation;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public interface ReferenceDataLocationsListener {
    void onReferenceDataLocationAvailable(ReferenceDataLocation location);
    void onReferenceDataLocationUnavailable(ReferenceDataLocation location);
}
