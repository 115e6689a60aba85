/*
 * Receives the outcome of mirroring one reference data element to a requested target location:
 * completion, failure with a message and exception, or cancellation. Each callback gets the
 * element and that target.
 */
package com.zalvevio.genomics.referencedata.biomedical.mirror;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

public interface BiomedicalReferenceDataMirrorListener {

	/**
	 * Called when mirror element has completed.
	 */
	public void onMirroredElement(ReferenceDataElement element, ReferenceDataLocation requestedTarget);

	public void onMirrorElementFailed(ReferenceDataElement element, ReferenceDataLocation requestedTarget, String message, Exception e);

	public void onMirrorElementCancelled(ReferenceDataElement element, ReferenceDataLocation requestedTarget);
}
