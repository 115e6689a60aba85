package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundler;

import java.util.Collection;

/**
 * Type of the element viewed as reference data in export. Elements such as
 * trees are of type {@link #NOT_REFERENCE}, because they are not reference
 * data, even when linked to a workflow. Elements that can be downloaded by a
 * {@link CustomReferenceDataDownloadOnImportContribution} are of type
 * {@link #DOWNLOADABLE_REFERENCE} , while other elements are of type
 * {@link #BUNDLE_REFERENCE}.
 */
enum CustomReferenceDataElementExportType {

    /**
     * Declaration order is the natural order used by the TreeSet in the export wizard.
     * Downloadable data can be ticked but starts unticked, bundled data starts ticked, and
     * non-reference data cannot be ticked.
     */
    DOWNLOADABLE_REFERENCE("QIAGEN reference data", true, false), BUNDLE_REFERENCE("Custom reference data", true, true), NOT_REFERENCE("Not reference data", false, false);

    private final String description;

    private final boolean exportable;

    private final boolean exportByDefault;

    private CustomReferenceDataElementExportType(String description, boolean exportable, boolean exportByDefault) {
        this.description = description;
        this.exportable = exportable;
        this.exportByDefault = exportByDefault;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Can elements of this type be exported.
     * 
     * Reference data should be bundled unless it is downloadable. Currently, it
     * is not possible to export non-reference data.
     */
    public boolean isExportable() {
        return exportable;
    }

    public boolean isExportByDefault() {
        return exportByDefault;
    }

    /**
     * Any registered contribution that claims the element makes it downloadable, before the bundle
     * check runs. Each call asks every contribution, and the wizard calls this twice per element.
     */
    public static CustomReferenceDataElementExportType determineType(CustomReferenceDataElement element) {
        Collection<CustomReferenceDataDownloadOnImportContribution> contributions = CustomReferenceDataDownloadOnImportContributionRegistry.getContributions();
        for (CustomReferenceDataDownloadOnImportContribution contribution : contributions) {
            if (contribution.isDownloadable(element)) {
                return DOWNLOADABLE_REFERENCE;
            }
        }
        boolean referenceData = !CustomReferenceDataBundler.isBundleable(element);
        if (referenceData) {
            return BUNDLE_REFERENCE;
        } else {
            return NOT_REFERENCE;
        }
    }

}
