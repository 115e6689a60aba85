/*
 * Bundle callback whose methods ignore bundle creation and completion, for callers needing no
 * notification.
 */
package com.zalvevio.genomics.referencedata.bundle;

public class EmptyReferenceDataBundleCallback implements ReferenceDataBundleCallback {

	@Override
	public void onBundleCreated(ReferenceDataBundle bundle) {
	}

	@Override
	public void onDone(ReferenceDataBundleObjectsResult result) {
	}

}
