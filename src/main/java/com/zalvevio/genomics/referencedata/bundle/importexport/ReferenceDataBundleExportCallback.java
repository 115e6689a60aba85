/*
 * Adds nothing to the general export callback; it gives bundle export jobs a callback type of
 * their own.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.genomics.referencedata.importexport.ReferenceDataExportCallback;

public interface ReferenceDataBundleExportCallback extends ReferenceDataExportCallback {

}
