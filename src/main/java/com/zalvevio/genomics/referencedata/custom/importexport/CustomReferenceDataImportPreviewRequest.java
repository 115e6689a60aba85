/*
 * Input to a preview: the import file to open as a zip, and the reference data location whose
 * existing items and bundles the elements are checked against.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

import java.io.File;

public class CustomReferenceDataImportPreviewRequest {
    private final File importFile;
    private final ReferenceDataLocation target;

    public CustomReferenceDataImportPreviewRequest(File importFile, ReferenceDataLocation target) {
        this.importFile = importFile;
        this.target = target;
    }

    public File getImportFile() {
        return importFile;
    }

    public ReferenceDataLocation getTarget() {
        return target;
    }
}
