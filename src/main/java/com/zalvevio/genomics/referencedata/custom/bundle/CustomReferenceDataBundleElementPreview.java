/*
 * Immutable pairing of a custom reference data element with one of two outcomes, bundleable or
 * already bundled, forming one per-element entry of a bundle preview.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;

public class CustomReferenceDataBundleElementPreview {

    private final CustomReferenceDataElement element;
    private final Outcome outcome;

    public CustomReferenceDataBundleElementPreview(CustomReferenceDataElement element, Outcome outcome) {
        this.element = element;
        this.outcome = outcome;
    }

    public CustomReferenceDataElement getElement() {
        return element;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    //----------
    // NESTED
    //----------

    public enum Outcome {
        BUNDLEABLE,
        ALREADY_BUNDLED,
    }
}
