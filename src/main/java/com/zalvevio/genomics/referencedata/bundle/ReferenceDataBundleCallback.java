package com.zalvevio.genomics.referencedata.bundle;

/**
 * Callback method called when a bundle is done.
 *
 */
public interface ReferenceDataBundleCallback {

	/**
	 * Shared no-op callback for callers that need no notification.
	 */
	public static ReferenceDataBundleCallback NULL_INSTANCE = new EmptyReferenceDataBundleCallback();


	public void onBundleCreated(ReferenceDataBundle bundle);

	/**
	 * Called when bundling has ended.
	 * Called regardless of whether all objects could be bundled.
	 */
	public void onDone(ReferenceDataBundleObjectsResult result);

}
