/*
 * Import callback that adds a notification when the target bundle is created, on top of the
 * general import callback events.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportCallback;

public interface ReferenceDataBundleImportCallback extends ReferenceDataImportCallback {
  /**
   * Shared do-nothing instance for callers that need no notifications.
   */
  ReferenceDataBundleImportCallback NULL_INSTANCE = new EmptyReferenceDataBundleImportCallback();

  void onBundleCreated(ReferenceDataBundle bundle);
}
