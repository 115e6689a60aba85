/*
 * Callback run after a reference data element has been deleted at a given location.
 */
package com.zalvevio.genomics.referencedata.biomedical.delete;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

public interface ReferenceDataDeleteListener {
	
	public void onDeletedElement(ReferenceDataElement deletedElement, ReferenceDataLocation location);

}
