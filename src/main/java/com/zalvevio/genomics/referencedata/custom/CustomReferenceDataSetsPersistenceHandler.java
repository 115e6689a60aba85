/*
 * Finds, creates and saves the single "Custom Data Sets" object kept in a reference model's
 * metadata, for either the local or the server location. The first read at a location creates the
 * object if it is absent, copying in any data sets stored under the older "Custom Reference Data
 * Sets" path, and inserts it in one transaction. Reads return the stored object, unless the
 * location was flagged for reload, in which case the cached copy is evicted and fetched again
 * once. Updates add a history entry and write the object back in a transaction that is rolled back
 * on any caught failure.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.OperationNotAllowedException;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.CustomReferenceDataSets;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.base.referencedata.ReferenceObjectUtils;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.util.ReferenceMetaDataUtil;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

class CustomReferenceDataSetsPersistenceHandler {

	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataSetsPersistenceHandler.class);
	private static final String NAME = "Custom Data Sets";
	/**
	 * Static, so creation is serialized across every handler instance, while the synchronized
	 * modifier on the init method only covers one instance.
	 */
	private static final Lock CREATE_LOCK = new ReentrantLock();

	private final ApplicationContext context;
	/**
	 * Locations whose next read must bypass the cached object; each entry is consumed by that one
	 * read.
	 */
	private final Set<CustomDataSetLocation> forceReloadDataLocations = new HashSet<CustomDataSetLocation>();

	public CustomReferenceDataSetsPersistenceHandler(ApplicationContext context) {
		this.context = context;
	}

	/**
	 * Lazily creates the metadata object on first access, so callers never see a missing entry.
	 */
	public CustomReferenceDataSets getCustomReferenceDataSets(CustomDataSetLocation dsLocation) throws PersistenceException {
		final ReferencePersistenceModel rpm = getReferencePersistenceModel(dsLocation);
		if (!ReferenceMetaDataUtil.existsInMetadata(rpm, NAME)) {
			initializeCustomReferenceDataSets(rpm);
		}
		final CustomReferenceDataSets crds = doGetCustomReferenceDataSets(rpm);
		// A flagged location gets a fresh copy: the cached object is evicted and the metadata
		// looked up again. A warning is logged if the very same instance comes back.
		if (forceReloadDataLocations.contains(dsLocation)) {
			ReferenceObjectUtils.evict(crds);
			final CustomReferenceDataSets again = doGetCustomReferenceDataSets(rpm);
			if (again == crds) {
				LOGGER.warn("Evicting did not seem to have any effect");
			}
			// The flag is cleared after one reload, so later reads use the cache again until
			// forceReload is called anew.
			forceReloadDataLocations.remove(dsLocation);
			return again;
		} else {
			return crds;
		}
	}

	/**
	 * Flags a reload before reading, so the caller edits the latest stored copy rather than a
	 * cached one that may be stale.
	 */
	public CustomReferenceDataSets getCustomReferenceDataSetsForUpdate(CustomDataSetLocation dsLocation) throws PersistenceException {
		forceReload(dsLocation);
		return getCustomReferenceDataSets(dsLocation);
	}

	public void updateCustomReferenceDataSets(CustomReferenceDataSets crds, CustomDataSetLocation dsLocation, String actionDescription) throws PersistenceException, CustomReferenceDataConcurrentUpdateException {
		// The history entry is added inside a no-undo block, so it is not recorded as an undoable
		// edit.
		crds.startNoUndoBlock();
		final HistoryEntry entry = new HistoryEntry(actionDescription, context);
		crds.addHistory(entry);
		crds.endNoUndoBlock();
		final ReferencePersistenceModel rpm = getReferencePersistenceModel(dsLocation);
		final ReferencePersistenceContainer metadataFolder = ReferenceMetaDataUtil.getMetadataFolder(rpm);
		// The transaction comes from the object's own persistence model, and the metadata folder
		// of the location's model performs the write.
		final PersistenceTransaction tx = crds.getPersistenceModel().beginTransaction();
		try {
			metadataFolder.updateReference(crds, tx, NullActivity.INSTANCE);
			tx.commit();
		} catch (InterruptedException e) {
			final String msg = "Unexpected cancellation of update";
			LOGGER.warn(msg);
			tx.rollback();
			throw new PersistenceException(msg, e);
		} catch (OperationNotAllowedException e) {
			tx.rollback();
			throw new CustomReferenceDataConcurrentUpdateException(dsLocation);
		} catch (PersistenceException e) {
			tx.rollback();
			throw e;
		}
	}

	public void forceReload(CustomDataSetLocation dsLocation) {
		forceReloadDataLocations.add(dsLocation);
	}

	private ReferencePersistenceModel getReferencePersistenceModel(CustomDataSetLocation dsLocation) {
		final ReferencePersistenceModelManager pmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		final ReferenceModelLocation rml = toReferenceModelLocation(dsLocation);
		final ReferencePersistenceModel rpm = pmm.getReferenceModel(rml);
		return rpm;
	}

	/**
	 * Maps LOCAL to LOCAL and SERVER to SERVER; any other constant throws UnexpectedEnumException.
	 */
	private static ReferenceModelLocation toReferenceModelLocation(CustomDataSetLocation dsLocation) {
		switch (dsLocation) {
		case LOCAL:
			return ReferenceModelLocation.LOCAL;
		case SERVER:
			return ReferenceModelLocation.SERVER;
		default :
			throw new UnexpectedEnumException(dsLocation);
		}
	}

	/**
	 * Expects the NAME entry to exist already; callers run the init step first.
	 */
	private CustomReferenceDataSets doGetCustomReferenceDataSets(ReferencePersistenceModel rpm) throws PersistenceException {
		final PersistenceStructure ps = ReferenceMetaDataUtil.getInMetadata(rpm, NAME);
		return (CustomReferenceDataSets) ps.getObject();
	}

	private synchronized void initializeCustomReferenceDataSets(ReferencePersistenceModel rpm) throws PersistenceException {
		CREATE_LOCK.lock();
		try {
			// Checked again under the lock, because another thread may have created the object
			// between the caller's check and acquiring the lock.
			if (ReferenceMetaDataUtil.existsInMetadata(rpm, NAME)) {
				return;
			}
			final CustomReferenceDataSets crds = new CustomReferenceDataSets();
			crds.setName(NAME);
			crds.startNoUndoBlock();
			final HistoryEntry entry = new HistoryEntry("Created Custom Reference Data Sets", context);
			crds.addHistory(entry);
			crds.endNoUndoBlock();
			// Migration runs before the insert, so the migrated sets are stored in the same
			// transaction as the new object.
			migrateExistingCustomDataSets(rpm, crds);
			final ReferencePersistenceContainer metadataFolder = ReferenceMetaDataUtil.getMetadataFolder(rpm);
			final PersistenceTransaction tx = metadataFolder.getPersistenceModel().beginTransaction();
			try {
				final PersistenceStructure inserted = metadataFolder.insertReferenceBefore(crds, tx, null, NullActivity.INSTANCE);
				final String insertedName = inserted.getName();
				// If the stored name differs from NAME, the log message treats it as a likely
				// race. That extra copy is removed in the same transaction before committing.
				if (!insertedName.equals(NAME)) {
					LOGGER.info("Name of newly inserted custom reference datasets is " + insertedName + " - possible race condition. Deleting.");
					metadataFolder.removeReference(inserted, tx);
				}
				tx.commit();
			} catch (InterruptedException e) {
				final String msg = "Unexpected cancellation of insert";
				LOGGER.warn(msg);
				tx.rollback();
				throw new PersistenceException(msg, e);
			} catch (PersistenceException e) {
				tx.rollback();
				throw e;
			}
		} finally {
			CREATE_LOCK.unlock();
		}
	}

	private void migrateExistingCustomDataSets(ReferencePersistenceModel rpm, CustomReferenceDataSets target) throws PersistenceException {
		// A one-element path to the older object at the model's root.
		final String[] oldPath = {"Custom Reference Data Sets"};
		if (!PersistenceUtil.existsObjectFromPath(oldPath, rpm)) {
			LOGGER.info("No custom data sets to migrate");
			return;
		}
		final PersistenceStructure ps = PersistenceUtil.getObjectFromPath(oldPath, rpm);
		final ReferenceDataSets oldCrds = (ReferenceDataSets) ps.getObject();
		final Collection<ReferenceDataSet> referenceDataSets = oldCrds.getReferenceDataSets();
		// A missing old object and an empty one both leave the target holding only its creation
		// history entry.
		if (referenceDataSets.isEmpty()) {
			LOGGER.info("Zero custom data sets to migrate");
			return;
		}
		for (ReferenceDataSet oldReferenceDataSet : referenceDataSets) {
			// Each old set becomes a new custom set and is added to the target in iteration order.
			final CustomReferenceDataSet newCustomReferenceDataSet = toCustomReferenceDataSet(oldReferenceDataSet);
			target.addDataSet(newCustomReferenceDataSet);
		}
		target.startNoUndoBlock();
		// For example, three old sets produce the entry "Migrated 3 old custom reference data
		// sets".
		final HistoryEntry entry = new HistoryEntry("Migrated " + referenceDataSets.size() + " old custom reference data sets", context);
		target.addHistory(entry);
		target.endNoUndoBlock();
	}

	private CustomReferenceDataSet toCustomReferenceDataSet(ReferenceDataSet oldDataSet) {
		// Each migrated set gets a newly generated id and the current time as its creation date,
		// rather than values from the old set.
		final String id = CustomReferenceDataSetBuilderImpl.newId();
		final String name = oldDataSet.getName();
		final String description = oldDataSet.getDescription();
		final Date createdDate = new Date();
		final Collection<ReferenceDataElement> oldElements = oldDataSet.getReferenceData();
		final List<CustomReferenceDataElement> elements = new ArrayList<CustomReferenceDataElement>(oldElements.size());
		for (ReferenceDataElement oldElement : oldElements) {
			final CustomReferenceDataElement newElement = toCustomReferenceDataElement(oldElement);
			elements.add(newElement);
		}
		return new CustomReferenceDataSet(id, name, description, createdDate, elements);
	}

	private CustomReferenceDataElement toCustomReferenceDataElement(ReferenceDataElement oldElement) {
		// The old element's location value becomes the new element's role.
		final String role = oldElement.getLocation();
		final List<ElementItem> items = oldElement.getItems();
		final List<ElementItem> newItems = new ArrayList<ElementItem>(items.size());
		for (ElementItem item : items) {
			// Items are rebuilt from their name and path only; nothing else on an old item is
			// carried over.
			final ElementItem newItem = ElementItem.newInstance(item.getName(), item.getPath());
			newItems.add(newItem);
		}
		return new CustomReferenceDataElement(role, newItems);
	}

}
