/*
 * Result of a preview: one element preview per element of the imported data set, in the order the
 * data set lists its elements.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import java.util.Collection;

public class CustomReferenceDataImportPreview {
    private final Collection<CustomReferenceDataImportElementPreview> elementPreviews;

    public CustomReferenceDataImportPreview(Collection<CustomReferenceDataImportElementPreview> elementPreviews) {
        this.elementPreviews = elementPreviews;
    }

    public Collection<CustomReferenceDataImportElementPreview> getElementPreviews() {
        return elementPreviews;
    }
}
