/*
 * Keeps one shared model per process. When the model is first built, it refreshes the stored
 * reference data-set and element libraries for each location (local, server) that already has
 * downloaded references. It refreshes them again each time a persistence model is added. Each
 * refresh reads both libraries from the persistence model manager, lets OnlineDataConverter update
 * them from the online data manager, then saves them. Static helpers report whether the online
 * reference list is empty and run a one-time migration. Two nested key classes give value equality
 * over organism and location, one of them also over version.
 */
package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.init.WorkflowReferenceDataConfiguration;
import com.zalvevio.genomics.referencedata.OnlineReferenceDataManager;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Reference data model.
 *
 */

public final class ReferenceDataModel {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core,ReferenceDataModel.class);


	/**
	 * Flipped to true by the first migrate call before the migration check runs, so every later
	 * call skips migration, even if that first attempt threw.
	 */
	private static AtomicBoolean migrated = new AtomicBoolean(false);

	/**
	 * Created once under the class lock in instance(WorkbenchManager).
	 */
	private static ReferenceDataModel instance;

	private final WorkbenchManager manager;
	
	/**
	 * Built in init from the workbench manager and read by getReferenceDataNotOnServer.
	 */
	private WorkflowReferenceDataConfiguration workflowReferenceDataConfiguration;
	

	private ReferenceDataModel(WorkbenchManager manager) {
		this.manager = manager;
		// init does the first library refresh and registers the persistence listener before the
		// constructor returns.
		init();
	}

	private void init() {
        workflowReferenceDataConfiguration = new WorkflowReferenceDataConfiguration(manager);
		ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
		// Only presence matters here: a non-null result for a location triggers a refresh for that
		// location.
		DownloadedReferences localReferences = modelManager.getDownloadedReferences(ReferenceModelLocation.LOCAL);
		DownloadedReferences serverReferences = modelManager.getDownloadedReferences(ReferenceModelLocation.SERVER);
		if (localReferences != null) {
			updateLocation(ReferenceModelLocation.LOCAL);
		}
		if (serverReferences != null) {
			updateLocation(ReferenceModelLocation.SERVER);
		}
		// Keeps the libraries current as persistence models are added later; removals trigger
		// nothing.
		modelManager.addReferencePersistenceListener(new ReferencePersistenceModelManager.ReferencePersistenceListener() {

			@Override
			public void referencePersistenceModelAdded(ReferenceModelLocation referenceModelLocation) {
				updateLocation(referenceModelLocation);
			}


			@Override
            public void referencePersistenceModelRemoved(ReferenceModelLocation referenceModelLocation) {
            }
		});
	}


	/**
	 * Fetches both libraries from the persistence model manager and wraps them in an
	 * OnlineDataConverter. The converter updates them from the online data manager for this
	 * workbench, and then the library is saved. When both locations are present at startup, init
	 * runs this twice.
	 */
	private void updateLocation(ReferenceModelLocation location) {
		ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
		ReferenceDataSets referenceDataSetsLibrary = persistenceModelManager.getReferenceDataSetsLibrary();
		ReferenceDataElements referenceDataElementsLibrary = persistenceModelManager.getReferenceDataElementsLibrary();
		OnlineDataConverter onlineDataConverter = new OnlineDataConverter(referenceDataSetsLibrary, referenceDataElementsLibrary);
		onlineDataConverter.updateLibrary(ReferenceDataManagerFactory.getDataManager(manager));
		persistenceModelManager.saveReferenceLibrary();
	}


	/**
	 * Returns the single shared model, creating it on the first call with the given manager; later
	 * calls get that same object, and their manager argument is not used.
	 */
	public static ReferenceDataModel instance(WorkbenchManager manager) {
		synchronized (ReferenceDataModel.class) {
			if (instance == null) {
				instance = new ReferenceDataModel(manager);
			}
		}
		return instance;
	}

	/**
	 * Value key over organism, location and version: two keys are equal when all three strings are
	 * equal, with null matching only null.
	 */
	static class ReferenceDataElementKey {
		private String organism;
		private String location;
		private String version;
		
		private ReferenceDataElementKey(String organism, String location, String version) {
            this.organism = organism;
            this.location = location;
            this.version = version;
        }

		static ReferenceDataElementKey fromOrganismLocationAndVersion(String organism, String location, String version) {
			return new ReferenceDataElementKey(organism, location, version);
		}

		/**
		 * The factories copy the same three fields from a downloaded entry or an online element,
		 * so keys from either source compare equal when the strings match.
		 */
		static ReferenceDataElementKey fromDownloadedReferenceData(DownloadedReferenceData downloadedReferenceData) {
			return new ReferenceDataElementKey(downloadedReferenceData.getOrganism(), downloadedReferenceData.getLocation(), downloadedReferenceData.getVersion());
		}
		
		static ReferenceDataElementKey fromOnlineReferenceDataVersion(ReferenceDataElement onlineReferenceDataVersion) {
			return new ReferenceDataElementKey(onlineReferenceDataVersion.getOrganism(), onlineReferenceDataVersion.getLocation(), onlineReferenceDataVersion.getVersion());
		}

		/**
		 * Hashes the same fields that equals compares, so equal keys hash alike; with all three
		 * null: 31*1+0=31, 31*31+0=961, 31*961+0=29791.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((organism == null) ? 0 : organism.hashCode());
			result = prime * result
					+ ((location == null) ? 0 : location.hashCode());
			result = prime * result + ((version == null) ? 0 : version.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires the exact same class, so a subclass instance never equals a key of this
			// class.
			if (getClass() != obj.getClass())
				return false;
			ReferenceDataElementKey other = (ReferenceDataElementKey) obj;
			if (organism == null) {
				if (other.organism != null)
					return false;
			} else if (!organism.equals(other.organism))
				return false;
			if (location == null) {
				if (other.location != null)
					return false;
			} else if (!location.equals(other.location))
				return false;
			if (version == null) {
				if (other.version != null)
					return false;
			} else if (!version.equals(other.version))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "ReferenceDataElementKey [organism=" + organism
					+ ", location=" + location + ", version=" + version + "]";
		}

	}

	/**
	 * Coarser key over organism and location only, so all versions of one organism at one location
	 * map to the same key.
	 */
	static class ReferenceDataElementKindKey {
		private final String organism;
		private final String location;

		public ReferenceDataElementKindKey(String organism, String location) {
            this.organism = organism;
            this.location = location;
        }

		/**
		 * Hashes location before organism, the reverse of the other key, which is fine as long as
		 * hashCode and equals here use the same two fields.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((location == null) ? 0 : location.hashCode());
			result = prime * result
					+ ((organism == null) ? 0 : organism.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ReferenceDataElementKindKey other = (ReferenceDataElementKindKey) obj;
			if (location == null) {
				if (other.location != null)
					return false;
			} else if (!location.equals(other.location))
				return false;
			if (organism == null) {
				if (other.organism != null)
					return false;
			} else if (!organism.equals(other.organism))
				return false;
			return true;
		}

	}

	/**
	 * Reports offline when the online data manager for the shared workbench returns an empty
	 * reference list; it does not go through the singleton.
	 */
	public static boolean isOffline() {
		OnlineReferenceDataManager dataManager = ReferenceDataManagerFactory.getDataManager(WorkbenchManager.getSharedInstance());
		return dataManager.getReferenceDataList().isEmpty();
	}

	/**
	 * Runs the migrator at most once per process, and only when it reports that migration is
	 * needed, logging before and after.
	 */
	public static void migrate(WorkbenchManager manager) {
		if (!migrated.getAndSet(true)) {
			if (ReferenceDataMigrator.needsMigration()) {
				LOGGER.info("Migration is needed. Starting migration ...");
				ReferenceDataMigrator.doMigrate();
				LOGGER.info("Migration is done");
			}
		}
	}

	/**
	 * Delegates to the configuration created in init.
	 */
	public Collection<WorkflowReferenceObject> getReferenceDataNotOnServer() {
		return workflowReferenceDataConfiguration.getReferenceDataNotOnServer();
	}

}
