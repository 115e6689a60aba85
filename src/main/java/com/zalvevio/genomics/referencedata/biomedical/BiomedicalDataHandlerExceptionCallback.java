/*
 * Callback that receives a BiomedicalDataHandlerException when a requested operation fails.
 */
package com.zalvevio.genomics.referencedata.biomedical;

public interface BiomedicalDataHandlerExceptionCallback {
    public void onFailure(final BiomedicalDataHandlerException e);
}
