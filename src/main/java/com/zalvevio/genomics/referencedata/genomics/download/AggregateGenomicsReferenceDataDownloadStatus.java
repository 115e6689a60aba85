/*
 * Combines several download statuses into one. The description only counts them, progress is the
 * unweighted mean of their progress values, and the type is chosen by a fixed priority among the
 * types seen. Each getter walks the wrapped statuses again on every call.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AggregateGenomicsReferenceDataDownloadStatus implements GenomicsReferenceDataDownloadStatus {

	private final Collection<? extends GenomicsReferenceDataDownloadStatus> statuses;

	public AggregateGenomicsReferenceDataDownloadStatus(Collection<? extends GenomicsReferenceDataDownloadStatus> statuses) {
		// Rejecting an empty collection keeps getProgress from dividing by zero, which would give
		// NaN.
		if (statuses.isEmpty()) {
			throw new IllegalArgumentException("There must be at least one status");
		}
		this.statuses = statuses;
	}

	@Override
	public String getDescription() {
		return "Doing " + statuses.size() + " downloads...";
	}

	@Override
	public double getProgress() {
		double sumProgress = 0.0;
		for (GenomicsReferenceDataDownloadStatus status : statuses) {
			sumProgress += status.getProgress();
		}
		// Each status counts equally, so statuses at 0.5 and 1.0 give 0.75.
		return sumProgress / statuses.size();
	}

	@Override
	public GenomicsReferenceDataDownloadStatusType getType() {
		Set<GenomicsReferenceDataDownloadStatusType> distinct = new HashSet<>();
		for (GenomicsReferenceDataDownloadStatus status : statuses) {
			distinct.add(status.getType());
		}
		// Priority is FAILED, then RUNNING, then CANCELLED, then COMPLETED. For example, one
		// failed plus one running yields FAILED, and running plus completed yields RUNNING.
		// NOT_STARTED comes back only when none of the other four is present.
		if (distinct.contains(GenomicsReferenceDataDownloadStatusType.FAILED)) {
			return GenomicsReferenceDataDownloadStatusType.FAILED;
		}
		if (distinct.contains(GenomicsReferenceDataDownloadStatusType.RUNNING)) {
			return GenomicsReferenceDataDownloadStatusType.RUNNING;
		}
		if (distinct.contains(GenomicsReferenceDataDownloadStatusType.CANCELLED)) {
			return GenomicsReferenceDataDownloadStatusType.CANCELLED;
		}
		if (distinct.contains(GenomicsReferenceDataDownloadStatusType.COMPLETED)) {
			return GenomicsReferenceDataDownloadStatusType.COMPLETED;
		}
		return GenomicsReferenceDataDownloadStatusType.NOT_STARTED;
	}


}
