/*
 * Set-level download state with a display label and an active flag; only ACTIVE is active.
 * fromElementStatuses turns the distinct element status types into one set status by fixed
 * priority.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import java.util.Set;

public enum ReferenceDataSetDownloadStatusType {
    ACTIVE("Active", true),
    SUSPENDED("Suspended", false),
    COMPLETED("Completed", false),
    CANCELLED("Cancelled", false),
    FAILED("Failed", false),
    UNKNOWN("Unknown", false);

    private final String description;
    private final boolean active;

    ReferenceDataSetDownloadStatusType(String description, boolean active) {
        this.description = description;
        this.active = active;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Priority runs from any active element type, to FAILED, ALL_SUSPENDED, CANCELLED and then
     * COMPLETED. For example, {COMPLETED, FAILED} gives FAILED, and {CANCELLED, COMPLETED} gives
     * CANCELLED.
     */
    public static ReferenceDataSetDownloadStatusType fromElementStatuses(
            Set<ReferenceDataElementDownloadStatusType> elementStatuses) {

        // check for active
        for (ReferenceDataElementDownloadStatusType each: elementStatuses) {
            if (each.isActive()) {
                return ACTIVE;
            }
        }

        // check for failure
        if (elementStatuses.contains(ReferenceDataElementDownloadStatusType.FAILED)) {
            return FAILED;
        }

        if (elementStatuses.contains(ReferenceDataElementDownloadStatusType.ALL_SUSPENDED)) {
            return SUSPENDED;
        }

        if (elementStatuses.contains(ReferenceDataElementDownloadStatusType.CANCELLED)) {
            return CANCELLED;
        }

        if (elementStatuses.contains(ReferenceDataElementDownloadStatusType.COMPLETED)) {
            return COMPLETED;
        }

        // Reached for an empty set or one holding only types not checked above.
        return UNKNOWN;
    }

}
