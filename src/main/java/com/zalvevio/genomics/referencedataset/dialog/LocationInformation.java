package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.datatypes.references.DownloadedReferences;

/**
 * Interface for classes that hand out the downloaded references.
 */
public interface LocationInformation {
	/**
	 * Gives callers the references that have been downloaded.
	 */
	public DownloadedReferences getDownloadedReferences(); 
}
