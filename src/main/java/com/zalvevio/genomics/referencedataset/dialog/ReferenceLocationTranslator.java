/*
 * Converts in both directions between each pair of three location enums: ReferenceModelLocation,
 * ReferenceLocation and ReferenceDataLocation. Each conversion maps LOCAL to LOCAL and SERVER to
 * SERVER. Any other constant throws: IllegalArgumentException when the source is
 * ReferenceModelLocation, and UnexpectedEnumException when it is ReferenceLocation. For
 * ReferenceDataLocation, the two cloud constants raise CloudNotExpectedException and anything else
 * raises UnexpectedEnumException. A null argument fails in the switch with NullPointerException.
 */
package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.referencedata.ReferenceModelLocation;

/**
 * Translation between the different reference location types.
 *
 */
public class ReferenceLocationTranslator {
	public static ReferenceLocation translate(ReferenceModelLocation referenceModelLocation) {
		switch (referenceModelLocation) {
		case LOCAL:
			return ReferenceLocation.LOCAL;
		case SERVER:
			return ReferenceLocation.SERVER;
		// Reached only for a constant other than LOCAL or SERVER; the message names the value that
		// could not be mapped.
		default:
			throw new IllegalArgumentException("Cannot translate "
					+ referenceModelLocation);
		}
	}

	public static ReferenceModelLocation translate(ReferenceLocation referenceLocation) {
		switch (referenceLocation) {
		case LOCAL:
			return ReferenceModelLocation.LOCAL;
		case SERVER:
			return ReferenceModelLocation.SERVER;
		default:
			throw new UnexpectedEnumException(referenceLocation);
		}
	}
	
	public static ReferenceDataLocation translateToReferenceDataLocation(ReferenceModelLocation referenceModelLocation) {
		switch (referenceModelLocation) {
		case LOCAL:
			return ReferenceDataLocation.LOCAL;
		case SERVER:
			return ReferenceDataLocation.SERVER;
		default:
			throw new IllegalArgumentException("Cannot translate "
					+ referenceModelLocation);
		}
	}

	/**
	 * CLOUD_FROM_LOCAL and CLOUD_FROM_SERVER have no model counterpart, so they are rejected with
	 * their own exception instead of being mapped.
	 */
	public static ReferenceModelLocation translateToReferenceModelLocation(ReferenceDataLocation referenceDataLocation) {
		switch (referenceDataLocation) {
		case LOCAL:
			return ReferenceModelLocation.LOCAL;
		case SERVER:
			return ReferenceModelLocation.SERVER;
		case CLOUD_FROM_LOCAL:
		case CLOUD_FROM_SERVER:
			throw new CloudNotExpectedException(referenceDataLocation);
		default:
			throw new UnexpectedEnumException(referenceDataLocation);
		}
	}

	public static ReferenceDataLocation translateToReferenceDataLocation(ReferenceLocation referenceLocation) {
		switch (referenceLocation) {
		case LOCAL:
			return ReferenceDataLocation.LOCAL;
		case SERVER:
			return ReferenceDataLocation.SERVER;
		default:
			throw new UnexpectedEnumException(referenceLocation);
		}
	}

	/**
	 * Same rule as the model translation: the cloud constants have no ReferenceLocation
	 * counterpart and are rejected.
	 */
	public static ReferenceLocation translateToReferenceLocation(ReferenceDataLocation referenceDataLocation) {
		switch (referenceDataLocation) {
		case LOCAL:
			return ReferenceLocation.LOCAL;
		case SERVER:
			return ReferenceLocation.SERVER;
		case CLOUD_FROM_LOCAL:
		case CLOUD_FROM_SERVER:
			throw new CloudNotExpectedException(referenceDataLocation);
		default:
			throw new UnexpectedEnumException(referenceDataLocation);
		}
	}
}
