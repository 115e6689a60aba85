/*
 * Identifies a custom reference data element by its data set's id plus the element's role, so two
 * keys are equal when both values match, whichever element and data set objects they wrap.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CustomReferenceDataElementKey implements ReferenceDataElement.ElementEqualityKey {
    private final CustomReferenceDataSet dataSet;
    private final CustomReferenceDataElement element;

    public CustomReferenceDataElementKey(CustomReferenceDataSet dataSet,
                                         CustomReferenceDataElement element) {
        this.dataSet = dataSet;
        this.element = element;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two values that equals compares, so keys that are equal always
        // produce the same hash code and behave correctly as hash map keys.
        return new HashCodeBuilder()
                .append(dataSet.getId())
                .append(element.getRole())
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and so yields false; keys of any other type
        // are never equal to this one.
        if (obj instanceof CustomReferenceDataElementKey) {
            final CustomReferenceDataElementKey that = (CustomReferenceDataElementKey) obj;
            return new EqualsBuilder().append(this.dataSet.getId(), that.dataSet.getId())
                                      .append(this.element.getRole(), that.element.getRole())
                                      .isEquals();
        }
        return false;
    }
}
