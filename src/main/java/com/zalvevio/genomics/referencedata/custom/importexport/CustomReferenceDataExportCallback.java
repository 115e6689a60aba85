package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.genomics.referencedata.importexport.ReferenceDataExportCallback;

/**
 * Callback notified of various events during the export of a custom reference
 * data set.
 */
public interface CustomReferenceDataExportCallback extends ReferenceDataExportCallback {

}
