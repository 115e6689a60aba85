package com.zalvevio.genomics.referencedata.custom.importexport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Registry for {@link CustomReferenceDataDownloadOnImportContribution}s. Such
 * contributions should register on load to allow downloading of custom
 * reference data that is available online.
 */
public class CustomReferenceDataDownloadOnImportContributionRegistry {

    /**
     * Plain list with no locking. getContributions returns a live view of it, so a register or
     * unregister while a caller iterates that view can throw ConcurrentModificationException.
     */
    private final static Collection<CustomReferenceDataDownloadOnImportContribution> CONTRIBUTIONS = new ArrayList<>();

    /**
     * Registering the same contribution twice adds it twice.
     */
    public static void register(CustomReferenceDataDownloadOnImportContribution contribution) {
        CONTRIBUTIONS.add(contribution);
    }

    /**
     * Removes only one occurrence, matched by equals.
     */
    public static void unregister(CustomReferenceDataDownloadOnImportContribution contribution) {
        CONTRIBUTIONS.remove(contribution);
    }

    public static Collection<CustomReferenceDataDownloadOnImportContribution> getContributions() {
        return Collections.unmodifiableCollection(CONTRIBUTIONS);
    }
}
