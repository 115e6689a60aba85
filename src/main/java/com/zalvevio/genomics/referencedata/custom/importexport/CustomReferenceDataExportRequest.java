/*
 * Holder for one export: the data set, the elements whose items go into the file, and the target
 * file, each stored as given without copying or checks.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.io.File;
import java.util.Collection;

/**
 * Request to export a specific custom reference data set.
 */
public class CustomReferenceDataExportRequest {

    private final CustomReferenceDataSet dataSet;
    /**
     * From the wizard this is the list of ticked elements, or an empty set if the selection step
     * never committed; an empty collection yields no element items to export.
     */
    private final Collection<CustomReferenceDataElement> includeElements;
    private final File targetFile;

    public CustomReferenceDataExportRequest(CustomReferenceDataSet dataSet, Collection<CustomReferenceDataElement> includeElements, File targetFile) {
        this.dataSet = dataSet;
        this.includeElements = includeElements;
        this.targetFile = targetFile;
    }

    public CustomReferenceDataSet getDataSet() {
        return dataSet;
    }

    public Collection<CustomReferenceDataElement> getIncludeElements() {
        return includeElements;
    }

    public File getTargetFile() {
        return targetFile;
    }
}
