/*
 * Receives the outcome of one queued operation: either a result or a checked failure.
 */
package com.zalvevio.genomics.referencedata.biomedical.download.async;

public interface ReferenceDataDownloadAsyncCallback<R, E extends Exception>  {

    void onResult(R result);

    void onFailure(E e);
}
