/*
 * Converts between the custom data set location and the reference location, mapping LOCAL to LOCAL
 * and SERVER to SERVER.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

public class CustomReferenceDataUtils {

	public static CustomDataSetLocation toCustomDataSetLocation(ReferenceLocation referenceLocation) {
		switch (referenceLocation) {
		case LOCAL:
			return CustomDataSetLocation.LOCAL;
		case SERVER:
			return CustomDataSetLocation.SERVER;
		// Any constant other than LOCAL or SERVER throws UnexpectedEnumException; the same holds
		// for the reverse mapping.
		default:
			throw new UnexpectedEnumException(referenceLocation);
		}
	}

	public static ReferenceLocation toReferenceLocation(CustomDataSetLocation dsLocation) {
		switch(dsLocation) {
		case LOCAL:
			return ReferenceLocation.LOCAL;
		case SERVER:
			return ReferenceLocation.SERVER;
		default:
			throw new UnexpectedEnumException(dsLocation);
		}
	}

}
