/*
 * Export job for one custom data set. It keeps the export request and answers the data set,
 * included elements, target file and title from it. The caller's callback is registered through
 * addCallback in the constructor, so the completed, cancelled and failed events that the exporter
 * fires on this job can reach it.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportJobBase;

import java.io.File;
import java.util.Collection;

class CustomReferenceDataExportJob extends ReferenceDataImportExportJobBase<CustomReferenceDataExportCallback> {

    private final CustomReferenceDataExportRequest request;

    public CustomReferenceDataExportJob(CustomReferenceDataExportRequest request, ReferenceDataJobs<CustomReferenceDataExportJob> exportJobs, CustomReferenceDataExportCallback callback) {
        super(exportJobs);
        this.request = request;
        addCallback(callback);
    }

    @Override
    protected String getTokenPrefix() {
        // Token prefix for this job type; the facade keys its job registry by the job's token.
        return "ref-data-custom-export-";
    }

    public CustomReferenceDataSet getDataSet() {
        return request.getDataSet();
    }

    public Collection<CustomReferenceDataElement> getIncludeElements() {
        return request.getIncludeElements();
    }

    public String getTitle() {
        return "Export of " + getDataSet().getName();
    }

    public File getTargetFile() {
        return request.getTargetFile();
    }

    /**
     * Compares data set ids rather than object identity, so two instances of the same set match;
     * the facade uses this to detect a running export.
     */
    public boolean isForDataSet(CustomReferenceDataSet thatDataSet) {
        CustomReferenceDataSet dataSet = getDataSet();
        return dataSet.getId().equals(thatDataSet.getId());
    }
}
