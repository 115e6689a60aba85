/*
 * Wraps one reference-data location as an acquire option labelled as a download. Cloud locations
 * are rejected when a description is requested, and byLocation always yields a one-element
 * immutable list.
 */
package com.zalvevio.genomics.referencedata.legacy;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.Collections;
import java.util.List;

class PersistedReferenceDataAcquireOption implements ReferenceDataAcquireOption {

    private final ReferenceDataLocation location;

    public PersistedReferenceDataAcquireOption(ReferenceDataLocation location) {
        this.location = location;
    }

    public ReferenceDataLocation getLocation() {
        return location;
    }

    @Override
    public String getDescription() {
        // LOCAL gives "Download" and SERVER gives "Download to Server". Both cloud values throw
        // CloudNotExpectedException, and any other value throws UnexpectedEnumException.
        switch (location) {
            case LOCAL:
                return "Download";
            case SERVER:
                return "Download to Server";
            case CLOUD_FROM_LOCAL:
            case CLOUD_FROM_SERVER:
                throw new CloudNotExpectedException(location);
            default:
                throw new UnexpectedEnumException(location);
        }
    }

    @Override
    public String getInProgressDescription() {
        return "Downloading...";
    }

    @Override
    public String toString() {
        // Shows the location's own string form rather than the description, so cloud locations do
        // not throw here.
        return location.toString();
    }

    public static List<PersistedReferenceDataAcquireOption> byLocation(ReferenceDataLocation location) {
        // The list is immutable, so callers cannot add further options to it.
        return Collections.singletonList(new PersistedReferenceDataAcquireOption(location));
    }
}
