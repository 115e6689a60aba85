/*
 * Holds the inputs for one bundling run: a bundle name, a target reference data location, the
 * objects to copy, and an optional detail. Only the detail can change after construction; the
 * other three fields are fixed when the request is built.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;

import java.util.Arrays;
import java.util.Collection;

public class ReferenceDataBundleRequest {
    
    private final String bundleName;
    private final ReferenceDataLocation target;
    private final Collection<ObjectToBundle> objects;
    /**
     * No constructor sets this, so it stays null unless setDetail is called.
     */
    private ReferenceDataBundleDetail detail;

    public ReferenceDataBundleRequest(String bundleName, ReferenceDataLocation target, Collection<ObjectToBundle> objects) {
        this.bundleName = bundleName;
        this.target = target;
        this.objects = objects;
    }
    
    public ReferenceDataBundleRequest(String bundleName, ReferenceDataLocation target, ObjectToBundle... objects) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so the stored collection
        // cannot grow or shrink.
        this(bundleName, target, Arrays.asList(objects));
    }

    public String getBundleName() {
        return bundleName;
    }

    public ReferenceDataLocation getTarget() {
        return target;
    }

    public Collection<ObjectToBundle> getObjects() {
        return objects;
    }
    
    public ReferenceDataBundleDetail getDetail() {
        return detail;
    }

    public void setDetail(ReferenceDataBundleDetail detail) {
        this.detail = detail;
    }

}
