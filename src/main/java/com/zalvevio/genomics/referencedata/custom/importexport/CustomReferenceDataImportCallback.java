package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportCallback;

/**
 * A callback that is notified of changes to a custom reference data set import
 * operation as it progresses.
 * 
 * @see CustomReferenceDataImportCallback#NULL_INSTANCE
 */
public interface CustomReferenceDataImportCallback extends ReferenceDataImportCallback {

    /**
     * Would do nothing. Useful when no operation should be performed on any of
     * the callback methods.
     */
    public static CustomReferenceDataImportCallback NULL_INSTANCE = new EmptyCustomReferenceDataImportCallback();

    /**
     * This is invoked early in the import operation, when the data set has
     * been created.
     * 
     * @param dataSet
     *            the data set that was created.
     */
    void onDataSetCreated(CustomReferenceDataSet dataSet);

}
