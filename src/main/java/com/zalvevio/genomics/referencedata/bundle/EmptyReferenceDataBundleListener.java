/*
 * Bundle listener whose creation, finish and deletion methods all do nothing, for use where a
 * listener is required but no reaction is wanted.
 */
package com.zalvevio.genomics.referencedata.bundle;

public class EmptyReferenceDataBundleListener implements ReferenceDataBundleListener {

	@Override
	public void onBundleCreated(ReferenceDataBundle bundle) {
	}

	@Override
	public void onBundleFinished(ReferenceDataBundle bundle, ReferenceDataBundleResult result) {
	}

	@Override
	public void onBundleDeleted(ReferenceDataBundle bundle) {
	}
}
