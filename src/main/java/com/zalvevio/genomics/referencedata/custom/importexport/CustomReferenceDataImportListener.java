/*
 * Receives the outcome of an import; the facade calls it only once the import has created its data
 * set.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataSet;

public interface CustomReferenceDataImportListener {
    void onCancelled(CustomReferenceDataSet dataSet);

    void onFailed(CustomReferenceDataSet dataSet, String message, Exception exception);

    void onCompleted(CustomReferenceDataSet dataSet);
}
