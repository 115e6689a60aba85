/*
 * Listener with a single callback that receives the affected data location.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public interface StaleDownloadedReferencesListener {
    
    void onStaleDownloadedReferences(ReferenceDataLocation dataLocation);

}
