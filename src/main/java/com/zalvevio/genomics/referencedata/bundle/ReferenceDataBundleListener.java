package com.zalvevio.genomics.referencedata.bundle;

/**
 * Callback that gets information on status for
 * bundles being created and removed.
 *
 */
public interface ReferenceDataBundleListener {

	public void onBundleCreated(ReferenceDataBundle bundle);

	/**
	 * Called when bundle has finished.
	 */
	public void onBundleFinished(ReferenceDataBundle bundle, ReferenceDataBundleResult result);

	/**
	 * Called when a bundle is removed, with the bundle that was deleted.
	 */
	public void onBundleDeleted(ReferenceDataBundle bundle);

}
