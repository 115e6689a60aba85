/*
 * Ignores every import notification: data set created, cancelled, failed and completed all do
 * nothing, so it fits wherever no reaction is needed.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataSet;

public class EmptyCustomReferenceDataImportCallback  implements CustomReferenceDataImportCallback {

    @Override
    public void onDataSetCreated(CustomReferenceDataSet newDataSet) {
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
