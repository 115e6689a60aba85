/*
 * Summarises a bundle preview as an overall outcome plus per-element previews. The constructor is
 * private, so instances come only from the two factories. bundleFinalized pairs BUNDLE_FINALIZED
 * with no element previews, and create pairs BUNDLE_NOT_FINALIZED with the given ones.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import java.util.Collection;
import java.util.Collections;

public class CustomReferenceDataBundlePreview {
    private final OverallOutcome overallOutcome;
    private final Collection<CustomReferenceDataBundleElementPreview> elementPreviews;

    private CustomReferenceDataBundlePreview(OverallOutcome overallOutcome,
                                          Collection<CustomReferenceDataBundleElementPreview> elementPreviews) {
        this.overallOutcome = overallOutcome;
        this.elementPreviews = elementPreviews;
    }

    public OverallOutcome getOverallOutcome() {
        return overallOutcome;
    }

    public Collection<CustomReferenceDataBundleElementPreview> getElementPreviews() {
        return elementPreviews;
    }

    //----------
    // STATIC METHODS
    //----------

    public static CustomReferenceDataBundlePreview bundleFinalized() {
        // An empty set rather than null, so callers can iterate the previews without checking the
        // outcome first.
        return new CustomReferenceDataBundlePreview(OverallOutcome.BUNDLE_FINALIZED, Collections.emptySet());
    }

    public static CustomReferenceDataBundlePreview create(Collection<CustomReferenceDataBundleElementPreview> elementPreviews) {
        // Keeps the given collection as passed.
        return new CustomReferenceDataBundlePreview(OverallOutcome.BUNDLE_NOT_FINALIZED, elementPreviews);
    }

    //----------
    // NESTED CLASSES
    //----------

    public enum OverallOutcome {
        BUNDLE_FINALIZED,
        BUNDLE_NOT_FINALIZED,
    }
}
