/*
 * Extends the public custom data set builder so that chained setters return this internal type and
 * keep internal operations in reach. It adds ways to seed a builder from an existing set, with or
 * without its elements or under a given location, and a finish step that returns the built set.
 * Because isRolesUniquePerSet is fixed to true, assertRolesUniquePerSet never throws.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataSetBuilder;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

public interface CustomReferenceDataSetBuilderInternal extends CustomReferenceDataSetBuilder {

    static boolean isRolesUniquePerSet() {
        return true;
    }

    static void assertRolesUniquePerSet() {
        if (!isRolesUniquePerSet()) {
            throw new AssertionError("Expected roles to be unique per set");
        }
    }

    @Override
    CustomReferenceDataSetBuilderInternal setName(String name);

    @Override
    CustomReferenceDataSetBuilderInternal setDescription(String description);

    @Override
    CustomReferenceDataElementBuilderInternal beginElement();

    @Override
    CustomReferenceDataSetBuilderInternal setDataSetLocation(CustomDataSetLocation location);

    CustomReferenceDataSetBuilderInternal copyFromExcludeElements(CustomReferenceDataSet toCopyFrom);

    CustomReferenceDataSetBuilderInternal copyFromIncludeElements(CustomReferenceDataSet toCopyFrom);

    CustomReferenceDataSetBuilderInternal copyFromIncludeElementsUseLocation(CustomReferenceDataSet toCopyFrom, ReferenceDataLocation location);

    /**
     * Ends the build and returns the resulting data set; problems are reported as
     * CustomReferenceDataException.
     */
    CustomReferenceDataSet finishReturnDataSet() throws CustomReferenceDataException;
}
