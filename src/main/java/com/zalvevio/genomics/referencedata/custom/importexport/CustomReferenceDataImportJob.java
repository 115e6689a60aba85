/*
 * One import run. It exposes the request's source file, element actions and target locations to
 * the import process, and identifies itself by a token prefix and a title. It records the data set
 * it creates so the facade can match running imports to data sets. Callbacks, including the
 * caller's one added at construction, are held by the base class.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportJobBase;

import java.io.File;
import java.util.Collection;

class CustomReferenceDataImportJob extends ReferenceDataImportExportJobBase<CustomReferenceDataImportCallback> {
    private final CustomReferenceDataImportRequest request;
    /**
     * Null until fireDataSetCreated runs; isForDataSet treats null as no match.
     */
    private CustomReferenceDataSet newDataSet;

    public CustomReferenceDataImportJob(CustomReferenceDataImportRequest request,
                                        ReferenceDataJobs<CustomReferenceDataImportJob> importJobs,
                                        CustomReferenceDataImportCallback callback) {
        super(importJobs);
        this.request = request;
        addCallback(callback);
    }

    @Override
    protected String getTokenPrefix() {
        return "ref-data-custom-import-";
    }

    public File getSourceFile() {
        return request.getSourceFile();
    }

    public Collection<CustomReferenceDataImportElementAction> getElementActions() {
        return request.getElementActions();
    }

    public CustomDataSetLocation getTargetDsLocation() {
        return request.getTargetDsLocation();
    }

    public ReferenceDataLocation getTargetDataLocation() {
        return request.getTargetDataLocation();
    }

    /**
     * For a source file named genes.cpc, the title is "Import of genes.cpc".
     */
    public String getTitle() {
        return "Import of " + getSourceFile().getName();
    }

    public boolean isForDataSet(CustomReferenceDataSet thatDataSet) {
        if (newDataSet == null) {
            return false;
        }

        return newDataSet.getId().equals(thatDataSet.getId());
    }

    /**
     * Stores the data set before notifying, so a callback that asks isForDataSet already gets a
     * match. Every registered callback receives it, the facade's listener bridge included.
     */
    public void fireDataSetCreated(CustomReferenceDataSet newDataSet) {
        this.newDataSet = newDataSet;

        for (CustomReferenceDataImportCallback callback : callbacks) {
            callback.onDataSetCreated(newDataSet);
        }
    }
}
