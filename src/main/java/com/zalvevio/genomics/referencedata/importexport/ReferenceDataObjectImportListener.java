/*
 * Callback told each time an importer inserts an object, with the target location, the object's
 * source url and the stored structure.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public interface ReferenceDataObjectImportListener {

    public void onObjectImported(ReferenceDataLocation target, String url, PersistenceStructure ps);
}
