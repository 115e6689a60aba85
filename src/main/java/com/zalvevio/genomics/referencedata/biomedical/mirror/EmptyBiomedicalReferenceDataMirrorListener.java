/*
 * Implements the mirror listener with methods that do nothing, so a caller that wants no mirroring
 * notifications can pass this instead of writing its own listener.
 */
package com.zalvevio.genomics.referencedata.biomedical.mirror;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

public class EmptyBiomedicalReferenceDataMirrorListener implements BiomedicalReferenceDataMirrorListener {

	@Override
	public void onMirroredElement(ReferenceDataElement element, ReferenceDataLocation requestedTarget) {
	}

	@Override
	public void onMirrorElementFailed(ReferenceDataElement element, ReferenceDataLocation requestedTarget, String message, Exception e) {
	}

	@Override
	public void onMirrorElementCancelled(ReferenceDataElement element, ReferenceDataLocation requestedTarget) {
	}

}
