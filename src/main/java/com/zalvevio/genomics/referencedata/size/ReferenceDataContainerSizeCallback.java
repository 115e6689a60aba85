/*
 * Receives the outcome of an asynchronous size computation: the size, a cancellation or a failure.
 */
package com.zalvevio.genomics.referencedata.size;

public interface ReferenceDataContainerSizeCallback {

	void onSizeComputed(ReferenceDataContainerSize size);
	void onCancelled();
	void onFailed(Exception e);
}
