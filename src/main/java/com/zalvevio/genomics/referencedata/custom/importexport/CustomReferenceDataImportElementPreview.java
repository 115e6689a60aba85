/*
 * Holds one element of the data set being imported together with the options the previewer decided
 * for it. That list is either a single skip reason or a choice that ends with SKIP.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;

import java.util.List;

public class CustomReferenceDataImportElementPreview {
    private final CustomReferenceDataElement element;
    private final List<CustomReferenceDataImportElementOption> options;

    public CustomReferenceDataImportElementPreview(CustomReferenceDataElement element,
                                                   List<CustomReferenceDataImportElementOption> options) {
        this.element = element;
        this.options = options;
    }

    public CustomReferenceDataElement getElement() {
        return element;
    }

    public List<CustomReferenceDataImportElementOption> getOptions() {
        return options;
    }
}
