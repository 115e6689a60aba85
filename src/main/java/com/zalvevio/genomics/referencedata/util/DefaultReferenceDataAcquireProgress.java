/*
 * Immutable progress value pairing a fraction with description text.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireProgress;

public class DefaultReferenceDataAcquireProgress implements ReferenceDataAcquireProgress {

	private final double progress;
	private final String description;
	
	public DefaultReferenceDataAcquireProgress(double progress, String description) {
		this.progress = progress;
		this.description = description;
	}

	@Override
	public double getProgress() {
		return progress;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Shared constant reporting finished progress, the fraction 1.0, with the text "Already
	 * available", for data that needs no acquiring.
	 */
	public static final ReferenceDataAcquireProgress ALREADY_AVAILABLE = new DefaultReferenceDataAcquireProgress(1.0, "Already available");
	
}
