package com.zalvevio.genomics.referencedata.bundle;

import java.util.Collection;
import java.util.Collections;

public class ReferenceDataBundlePreview {

	public static enum OverallOutcome {
		/** All objects can be bundled */
		ALL_BUNDLEABLE,

		/** Requested objects can be bundled, but some already exist */
		SOME_ALREADY_EXIST,

		/** The bundle is finalized, so no objects can be added */
		BUNDLE_FINALIZED,
	}


	private final OverallOutcome overallOutcome;

	private final Collection<ObjectToBundle> alreadyExistObjects;


	/**
	 * Private, so only bundleFinalized sets the outcome directly. The public constructor derives
	 * the outcome instead.
	 */
	private ReferenceDataBundlePreview(OverallOutcome overallOutcome, Collection<ObjectToBundle> alreadyExistObjects) {
		this.overallOutcome = overallOutcome;

		this.alreadyExistObjects = alreadyExistObjects;
	}

	public ReferenceDataBundlePreview(Collection<ObjectToBundle> alreadyExistObjects) {
		// Any existing object gives SOME_ALREADY_EXIST, and an empty collection gives
		// ALL_BUNDLEABLE. For example, two existing objects give SOME_ALREADY_EXIST. This
		// constructor never yields BUNDLE_FINALIZED.
		this.overallOutcome = (alreadyExistObjects.size() > 0
			? OverallOutcome.SOME_ALREADY_EXIST
			: OverallOutcome.ALL_BUNDLEABLE);
		this.alreadyExistObjects = alreadyExistObjects;
	}


	/**
	 * @return the summarized outcome of the preview
	 */
	public OverallOutcome getOverallOutcome() {
		return overallOutcome;
	}


	/**
	 * @return the objects that already exist in the bundle.
	 * Returns empty collection if {@link #getOverallOutcome()} is {@link OverallOutcome#ALL_BUNDLEABLE}.
	 */
	public Collection<ObjectToBundle> getAlreadyExistObjects() {
		return alreadyExistObjects;
	}


	/**
	 * @return preview outcome when bundle does not exist
	 */
	public static ReferenceDataBundlePreview bundleDoesNotExist() {
		// A bundle that does not exist holds nothing yet, so the outcome is ALL_BUNDLEABLE.
		return new ReferenceDataBundlePreview(Collections.<ObjectToBundle>emptySet());
	}


	/**
	 * @return preview outcome when bundle has been finalized, and as such cannot accept any new objects.
	 */
	public static ReferenceDataBundlePreview bundleFinalized() {
		// Uses an empty collection rather than null, so callers can iterate it without a check
		// even when the bundle is finalized.
		return new ReferenceDataBundlePreview(ReferenceDataBundlePreview.OverallOutcome.BUNDLE_FINALIZED, Collections.<ObjectToBundle>emptySet());
	}

}
