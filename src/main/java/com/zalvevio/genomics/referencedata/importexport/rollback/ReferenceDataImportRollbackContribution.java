package com.zalvevio.genomics.referencedata.importexport.rollback;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;

/**
 * Contribution to be called right after rollback of one thing in the persistence model.
 *
 */
public interface ReferenceDataImportRollbackContribution {

    /**
     * Called once for each top-most container removed during undo, after its removal from
     * listContainer has committed.
     */
    public void onRolledbackPersistenceContainer(
        ReferenceDataLocation target, ReferencePersistenceContainer listContainer, ReferencePersistenceContainer containerAdded);
}
