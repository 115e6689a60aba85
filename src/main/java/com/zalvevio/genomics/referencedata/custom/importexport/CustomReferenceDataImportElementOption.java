/*
 * Lists the choices a preview can offer for an element. toString returns the display label rather
 * than the constant name, so a value can be shown as text directly.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

public enum CustomReferenceDataImportElementOption {
    IMPORT("Import"),
    SKIP("None (skip)"),
    SKIP_FINALIZED_BUNDLE("None - imported data has been finalized"),
    SKIP_UNAVAILABLE("None - not available"), SKIP_ALREADY_PRESENT("None - already present"),
    DOWNLOAD("Download");

    private final String description;

    CustomReferenceDataImportElementOption(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
