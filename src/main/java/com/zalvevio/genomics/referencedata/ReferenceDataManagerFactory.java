/*
 * Holds one shared persistence model manager and lazily builds a single online reference data
 * manager around it. The combined source is built from the reference data URL read from
 * preferences at the first call.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.plugins.ReferenceDataPreferencesPlugin;
import com.zalvevio.referencedata.OnlineReferenceDataCombinedSource;

public final class ReferenceDataManagerFactory {
	private static final ReferencePersistenceModelManager MODEL_MANAGER = new ReferencePersistenceModelManager();
	
	private static OnlineReferenceDataManager instance;
	private ReferenceDataManagerFactory() {
	}

	/**
	 * Locking on the class means concurrent first calls create only one manager. The
	 * WorkbenchManager argument is used only on that first call and is ignored afterwards.
	 */
	public static OnlineReferenceDataManager getDataManager(WorkbenchManager manager) {
		synchronized (ReferenceDataManagerFactory.class) {
			if (instance == null) {
				String refUrl = ReferenceDataPreferencesPlugin.getReferenceDataUrl();
				instance = new OnlineReferenceDataManager(manager, MODEL_MANAGER, new OnlineReferenceDataCombinedSource(refUrl));
			}
			return instance;
		}
	}

	public static ReferencePersistenceModelManager getPersistenceModelManager() {
		return MODEL_MANAGER;
	}
}
