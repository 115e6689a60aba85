/*
 * Finds the online reference data description that matches a reference data element, using the
 * data manager for a given workbench manager. A shared instance built on the shared workbench
 * manager is available from getInstance. Callers may also construct lookups for another manager.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.OnlineReferenceDataManager;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;

public class OnlineReferenceDataLookup {
    private static OnlineReferenceDataLookup instance;
    private final WorkbenchManager manager;

    public OnlineReferenceDataLookup(WorkbenchManager manager) {
        this.manager = manager;
    }

    public OnlineReferenceDataLookup() {
        this(WorkbenchManager.getSharedInstance());
    }

    /**
     * The data manager is fetched on each call. The key is the element's organism and location;
     * when no match exists a checked exception naming both is thrown, so this method never returns
     * null.
     */
    public OnlineReferenceData getOnlineReferenceData(ReferenceDataElement element) throws OnlineReferenceDataLookupException {
        OnlineReferenceDataManager ordm = ReferenceDataManagerFactory.getDataManager(manager);
        String organism = element.getOrganism();
        String location = element.getLocation();
        OnlineReferenceData ord = ordm.findOnlineReferenceData(organism, location);
        if (ord == null) {
            throw new OnlineReferenceDataLookupException("No online reference data info about " + organism + "/" + location);
        }
        return ord;
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls share one lookup.
     */
    public static synchronized OnlineReferenceDataLookup getInstance() {
        if (instance == null) {
            instance = new OnlineReferenceDataLookup();
        }
        return instance;
    }
}
