/*
 * Listener for a reference data mirror job: per-object notices, plus completion, cancellation or
 * failure with a message and cause.
 */
package com.zalvevio.genomics.referencedata.mirror;

public interface ReferenceDataMirrorCallback
{

	public void onMirroredObject(ObjectToMirror objectToMirror);

	public void onCompleted();

	public void onCancelled();

	public void onFailed(String message, Exception e);

}
