// Stand-in for the workbench's CustomReferenceDataElementBuilder: builds one element (role) of a custom set.
package com.zalvevio.api.genomics.base.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataElementType;

public interface CustomReferenceDataElementBuilder {
    CustomReferenceDataElementBuilder setRole(String role);

    CustomReferenceDataElementBuilder setType(ReferenceDataElementType type);

    CustomReferenceDataItemBuilder beginItem();

    void finish() throws CustomReferenceDataException;
}
