/*
 * Holds one mirroring request: the element to mirror plus its source and target locations. All
 * three are set once in the constructor and are only read through getters.
 */
package com.zalvevio.genomics.referencedata.biomedical.mirror;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

/**
 * Contains all information needed for mirroring an object.
 *
 */
public class ReferenceDataElementMirrorRequest {

	/**
	 * The location the element is mirrored from; target is where it goes.
	 */
	private final ReferenceDataLocation source;
	private final ReferenceDataLocation target;

	private final ReferenceDataElement element;

	public ReferenceDataElementMirrorRequest(ReferenceDataLocation source,
		ReferenceDataLocation target, ReferenceDataElement element) {
		this.source = source;
		this.target = target;
		this.element = element;
	}

	public ReferenceDataLocation getSource() {
		return source;
	}

	public ReferenceDataLocation getTarget() {
		return target;
	}

	public ReferenceDataElement getElement() {
		return element;
	}


}
