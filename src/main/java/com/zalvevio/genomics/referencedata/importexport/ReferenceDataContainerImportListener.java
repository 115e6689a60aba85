/*
 * Declares one callback, onContainerCreated, which receives a reference data location together
 * with a persistence container.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public interface ReferenceDataContainerImportListener {
	void onContainerCreated(ReferenceDataLocation referenceDataLocation, PersistenceContainer container);
}
