/*
 * Package-private contract that maps a ReferenceModelLocation to its DownloadedReferences.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.referencedata.ReferenceModelLocation;

interface DownloadReferencesProvider {

	DownloadedReferences get(ReferenceModelLocation modelLocation);

}
