// Stand-in for the workbench's CustomReferenceDataSetBuilder: builds a custom reference data set.
package com.zalvevio.api.genomics.base.referencedata.custom;

public interface CustomReferenceDataSetBuilder {
    CustomReferenceDataSetBuilder setName(String name);

    CustomReferenceDataSetBuilder setDescription(String description);

    CustomReferenceDataSetBuilder setDataSetLocation(CustomDataSetLocation location);

    CustomReferenceDataElementBuilder beginElement();

    void finish() throws CustomReferenceDataException;

    void abort();
}
