/*
 * Implements every import callback method as a no-op. It backs the shared NULL_INSTANCE, so
 * callers can pass a callback that ignores bundle creation, cancellation, failure and completion.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;

public class EmptyReferenceDataBundleImportCallback implements ReferenceDataBundleImportCallback {
  @Override
  public void onBundleCreated(ReferenceDataBundle bundle) {
  }

  @Override
  public void onCancelled() {
  }

  @Override
  public void onFailed(String message, Exception e) {
  }

  @Override
  public void onCompleted() {
  }
}
