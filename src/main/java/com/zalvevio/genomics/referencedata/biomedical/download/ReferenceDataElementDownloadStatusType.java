/*
 * Element-level download states, each with the display text used in process descriptions and an
 * active flag, plus a rule that folds the set of distinct item states into one element state.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;

import java.util.Set;

public enum ReferenceDataElementDownloadStatusType {
	ALL_ENQUEUED("In queue", true),
	RUNNING("Downloading", true),
	ALL_SUSPENDED("Suspended", false),
	SOME_SUSPENDED("Partially suspended", true),
	FAILED_NOT_DONE("Some failing", true),
	CANCELLED_NOT_DONE("Partially cancelled", true),
	COMPLETED("Completed", false),
	CANCELLED("Cancelled", false),
	FAILED("Failed", false),
	UNKNOWN("Unknown", false), ;
	
	private final String description;
	/**
	 * True for states where items are still queued, running, partly suspended, failing or
	 * cancelled; false for ALL_SUSPENDED, the terminal states and UNKNOWN.
	 */
	private final boolean active;

	private ReferenceDataElementDownloadStatusType(String description, boolean active) {
		this.description = description;
		this.active = active;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public static ReferenceDataElementDownloadStatusType fromItemStatuses(Set<ReferenceDataItemDownloadStatusType> forItems) {
		// Checks run in priority order FAILED, CANCELLED, RUNNING, SUSPENDED, ENQUEUED, so
		// {RUNNING, FAILED} yields FAILED_NOT_DONE; the set holds distinct states, not counts.
		if (forItems.contains(ReferenceDataItemDownloadStatusType.FAILED)) {
			return ReferenceDataElementDownloadStatusType.FAILED_NOT_DONE;
		} else if (forItems.contains(ReferenceDataItemDownloadStatusType.CANCELLED)) {
			return ReferenceDataElementDownloadStatusType.CANCELLED_NOT_DONE;
		} else if (forItems.contains(ReferenceDataItemDownloadStatusType.RUNNING)) {
			return ReferenceDataElementDownloadStatusType.RUNNING;
		} else {
			if (forItems.contains(ReferenceDataItemDownloadStatusType.SUSPENDED)) {
				// E.g. {SUSPENDED} or {SUSPENDED, COMPLETED} give ALL_SUSPENDED, while {SUSPENDED,
				// ENQUEUED} gives SOME_SUSPENDED.
				if (forItems.size() == 1) {
					// all suspended
					return ReferenceDataElementDownloadStatusType.ALL_SUSPENDED;
				} else if (forItems.size() == 2 && forItems.contains(ReferenceDataItemDownloadStatusType.COMPLETED)) {
					// all suspended, some already completed
					return ReferenceDataElementDownloadStatusType.ALL_SUSPENDED;
				} else {
					// some suspended, some enqueued (may or may not have some completed)
					return ReferenceDataElementDownloadStatusType.SOME_SUSPENDED;
				}
			} else if (forItems.contains(ReferenceDataItemDownloadStatusType.ENQUEUED)) {
				// some enqueued (may or may not have some completed)
				return ReferenceDataElementDownloadStatusType.ALL_ENQUEUED;
			} else {
				// Reached for example by an empty set or by {COMPLETED} alone.
				return ReferenceDataElementDownloadStatusType.UNKNOWN;
			}
		}
	}
}
