/*
 * Records what an import creates: containers through the create callback and other objects through
 * recordObjectAdded. Undo can then remove them again. It first picks the recorded objects whose
 * parent container was not itself created. It then removes only the top-most created containers,
 * telling every registered contribution after each one. Last, it removes the picked objects from
 * their parents, which existed before the import. Each removal commits in its own transaction on
 * the parent's persistence model, and the recorded lists are never cleared.
 */
package com.zalvevio.genomics.referencedata.importexport.rollback;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.genomics.referencedata.ReferencePersistenceContainerCreateCallback;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;

public class ReferenceDataImportRollbackHandler {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core,
        ReferenceDataImportRollbackHandler.class);

    private final ReferenceDataLocation targetLocation;

    /**
     * Filled by the create callback. Membership is tested by container id, not by identity.
     */
    private final Collection<ReferencePersistenceContainer> containersAdded = new ArrayList<ReferencePersistenceContainer>();

    /**
     * Filled only through recordObjectAdded; it may hold objects whose containers were also
     * created.
     */
    private final Collection<PersistenceStructure> objectsAdded = new ArrayList<PersistenceStructure>();

    private final RecordForRollbackContainerCreateCallback containerCreateCallback;

    public ReferenceDataImportRollbackHandler(ReferenceDataLocation targetLocation) {
        this.targetLocation = targetLocation;
        this.containerCreateCallback = new RecordForRollbackContainerCreateCallback();
    }

    /**
     * Any PersistenceException is logged and swallowed. Removals that committed before the failure
     * stay removed, and the remaining ones are not attempted.
     */
    public void undoImportsLogErrors() {
        try {
            undoImports();
        } catch (PersistenceException e) {
            LOGGER.warn("Failed to undo import", e);
        }
    }

    public void undoImports() throws PersistenceException {
        // Select all objects in object map not belonging to a container in the
        // container map

        final Collection<PersistenceStructure> objectsToDelete = selectObjectsInContainersThatWillNotBeDeleted();

        // First delete top most containers in container map as this deletes
        // all inner containers and objects (this helps with not trying to
        // delete deleted containers afterwards)
        deleteTopMostContainers();

        // Then delete all objects from objects that belonged to containers that
        // were not created while importing
        for (final PersistenceStructure ps : objectsToDelete) {
            // The cast holds because the selection keeps only objects whose parent passed the
            // ReferencePersistenceContainer check.
            final ReferencePersistenceContainer parentContainer = (ReferencePersistenceContainer) ps.getParent();
            deleteFromReference(parentContainer, ps);
        }
    }

    private Collection<PersistenceStructure> selectObjectsInContainersThatWillNotBeDeleted() {
        final Collection<PersistenceStructure> result = new ArrayList<PersistenceStructure>();
        for (final PersistenceStructure ps : objectsAdded) {
            final PersistenceContainer parent = ps.getParent();
            // An object with any other parent, including null, is only logged and is never
            // removed.
            if (!(parent instanceof ReferencePersistenceContainer)) {
                LOGGER.warn("Object " + ps.getName()
                    + " had a parent that was not a persistence container: " + parent);
            } else if (!wasContainerAdded((ReferencePersistenceContainer) parent)) {
                result.add(ps);
            }
        }
        return result;
    }

    private void deleteTopMostContainers() throws PersistenceException {
        final Collection<ReferencePersistenceContainer> topMostContainers = selectTopMostContainers();
        for (final ReferencePersistenceContainer container : topMostContainers) {
            final PersistenceContainer parent = container.getParent();
            // A top-most container without a reference-container parent is skipped: it is not
            // removed and no contribution hears about it.
            if (!(parent instanceof ReferencePersistenceContainer)) {
                continue;
            }
            final ReferencePersistenceContainer parentContainer = (ReferencePersistenceContainer) parent;
            deleteFromReference(parentContainer, container);

            // Contributions run only after the removal has committed. If a removal throws, the
            // loop stops and later containers are neither removed nor reported.
            Collection<ReferenceDataImportRollbackContribution> contributions = ReferenceDataImportRollbackContributionRegistry.getContributions();
            for (ReferenceDataImportRollbackContribution contribution : contributions) {
                contribution.onRolledbackPersistenceContainer(targetLocation, parentContainer, container);
            }
        }
    }

    /**
     * Example: if A, A/B and C were created, B has the recorded ancestor A, so only A and C are
     * returned.
     */
    private Collection<ReferencePersistenceContainer> selectTopMostContainers() {
        final Collection<ReferencePersistenceContainer> result = new ArrayList<ReferencePersistenceContainer>();
        for (final ReferencePersistenceContainer each : containersAdded) {
            if (!wasAncestorAlsoAdded(each)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Walks up from the parent, not from the container itself, and stops at the first
     * non-reference container; a null parent also fails instanceof and ends the walk.
     */
    private boolean wasAncestorAlsoAdded(ReferencePersistenceContainer container) {
        PersistenceContainer current = container.getParent();
        while (current instanceof ReferencePersistenceContainer) {
            if (wasContainerAdded((ReferencePersistenceContainer) current)) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }

    /**
     * Compares ids with a linear scan, so a different object instance for the same container still
     * counts as added.
     */
    private boolean wasContainerAdded(ReferencePersistenceContainer container) {
        final String id = container.getId();
        for (final ReferencePersistenceContainer each : containersAdded) {
            if (id.equals(each.getId())) {
                return true;
            }
        }
        return false;
    }

    private void deleteFromReference(ReferencePersistenceContainer parentContainer,
            PersistenceStructure ps) throws PersistenceException {
        // A transaction per removal lets earlier removals stay committed when a later one fails;
        // on failure this one is rolled back and the exception is rethrown to stop the caller.
        final PersistenceTransaction tx = parentContainer.getPersistenceModel().beginTransaction();
        try {
            parentContainer.removeReference(ps, tx);
            tx.commit();
        } catch (final PersistenceException e) {
            tx.rollback();
            throw e;
        }
    }

    /**
     * Must be called for each object the import creates outside a recorded container, before undo
     * runs.
     */
    public void recordObjectAdded(PersistenceStructure ps) {
        objectsAdded.add(ps);
    }

    /**
     * Always returns the same instance; containers count for rollback only if their creation
     * reports through it.
     */
    public ReferencePersistenceContainerCreateCallback getContainerCreateCallback() {
        return containerCreateCallback;
    }

    private class RecordForRollbackContainerCreateCallback implements
            ReferencePersistenceContainerCreateCallback {

        @Override
        public void onContainerCreated(ReferencePersistenceContainer createdContainer) {
            // Appends every reported container, in creation order.
            containersAdded.add(createdContainer);
        }
    }
}
