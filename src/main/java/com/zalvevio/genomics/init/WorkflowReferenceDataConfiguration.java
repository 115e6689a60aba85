package com.zalvevio.genomics.init;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.CreateMap;
import com.zalvevio.api.base.util.Filter;
import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.base.workflow.InstallableWorkflow;
import com.zalvevio.api.clc.workflow.util.ReferencedParameterBending;
import com.zalvevio.api.clc.workflow.util.WorkbenchReferenceParameterHandlers;
import com.zalvevio.api.clc.workflow.util.WorkflowReferenceDataMode;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceObject;
import com.zalvevio.api.free.framework.usersettings.UserSettingsManager;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.dialog.BiomedicalReferenceManagerDataUpdater;
import com.zalvevio.genomics.referencedataset.dialog.modelobjects.ElementItem;
import com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Keeps the workflow reference data configuration in a cache stored in the user settings.
 */
public final class WorkflowReferenceDataConfiguration {

    private static final Logger LOGGER = ClcLogger.Workflow;

    /**
     * Bump-style key under which the whole cache map lives in the user settings; isInUse,
     * ensureLocalUserCache and save all use it.
     */
    private static final String LOCAL_REFERENCE_CACHE_KEY = "reference.data.cache.v2";

    /**
     * Keyed by organism and location joined with a tab; each value holds the reference objects
     * applied for that pair.
     */
    private final Map<String, Set<WorkflowReferenceObject>> cache;

    public WorkflowReferenceDataConfiguration(WorkbenchManager workbench) {
        cache = ensureLocalUserCache(workbench);
        LOGGER.debug("Cache:");
        LOGGER.debug(this.toString());
    }

    /**
     * Whether a reference cache has ever been stored in the user settings.
     *
     * @param workbench the workbench
     * @return true if stuff is or was in the cache
     */
    public static boolean isInUse(WorkbenchManager workbench) {
        return rawFromCache(workbench.getUserSettingsManager()) != null;
    }

    /**
     * @param organism organism
     * @param location location
     * @param toPut    workflow reference objects to store
     */
    private void replace(final String organism, final String location, final Set<WorkflowReferenceObject> toPut) {
        // One entry per organism/location pair, so applying an element replaces its previous set
        // as a whole.
        String key = organism + "\t" + location;
        cache.put(key, toPut);
        LOGGER.debug("Cache:");
        LOGGER.debug(this.toString());
    }

    private Collection<Set<WorkflowReferenceObject>> workflowReferenceObjects() {
        return cache.values();
    }

    /**
     * Replaces the local cache entry for the organism and location of the given element.
     */
    public void apply(ReferenceDataElement rde) {
        replace(rde.getOrganism(), rde.getLocation(), rde2wros(rde));
    }

    public boolean isApplied(ReferenceDataElement rde) {
        // Matches only if some entry equals exactly the set built from the element, by element
        // equality and regardless of key, so a partial overlap counts as not applied.
        boolean result = workflowReferenceObjects().contains(rde2wros(rde));
        LOGGER.debug("{} is {}applied", rde, (result) ? "" : "not ");
        return result;
    }

    /**
     * Every object built here shares the element's organism, location and version; items that come
     * out equal collapse into one.
     */
    private static Set<WorkflowReferenceObject> rde2wros(ReferenceDataElement rde) {
        Set<WorkflowReferenceObject> result = new HashSet<WorkflowReferenceObject>();
        String organism = rde.getOrganism();
        String location = rde.getLocation();
        String version = rde.getVersion();
        for (ElementItem item : rde.getItems()) {
            WorkflowReferenceObject wro = new WorkflowReferenceObject();
            wro.setName(item.getName());
            wro.setLocation(location);
            wro.setOrganism(organism);
            wro.setPath(convertToLocalIfApplicable(rde, item));
            wro.setVersion(version);
            result.add(wro);
        }
        return result;
    }

    /**
     * When getting the selected items from the &quot;Local&quot; tab, the path contained in the item is a canonical path
     * (like &quot;plugin://blastdb/nt&quot;). We need to convert this into a valid local path (like
     * &quot;local:///path/my_blast.nal&quot;), to allow the user to open reference saved into disk, instead of being
     * pointed to the default ones
     *
     * @param rde  the reference data element
     * @param item the element item selected
     * @return the (possibly) converted path
     */
    private static String convertToLocalIfApplicable(ReferenceDataElement rde, ElementItem item) {
        String path = item.getPath();

        // Only canonical paths from the LOCAL model location are rewritten; every other path is
        // kept as given.
        if (rde.getReferenceModelLocation() == ReferenceModelLocation.LOCAL && WorkflowReferenceUrlUtils.isCanonicalReferenceUrl(path)) {
            return WorkflowReferenceUrlUtils.createLocalUrlFromCanonicalReferenceUrl(path);
        } else {
            return path;
        }

    }

    private static Map<String, Set<WorkflowReferenceObject>> ensureLocalUserCache(WorkbenchManager workbench) {
        LOGGER.trace("ensureLocalUserCache");
        // Class lock makes the read-check-store sequence atomic, so concurrent constructors do not
        // each store a separate empty map.
        synchronized (WorkflowReferenceDataConfiguration.class) {
            UserSettingsManager userSettingsManager = workbench.getUserSettingsManager();
            Map<String, Set<WorkflowReferenceObject>> referenceCache = rawFromCache(userSettingsManager);
            // A missing map and an empty stored map are both replaced by a fresh empty map.
            if (!Null.isEmpty(referenceCache)) {
                LOGGER.trace("Reference cache was found in user settings");
                return referenceCache;
            }
            Map<String, Set<WorkflowReferenceObject>> newCache = CreateMap.of();
            userSettingsManager.putObject(LOCAL_REFERENCE_CACHE_KEY, newCache);
            LOGGER.debug("Put empty reference cache in user settings");
            return newCache;
        }
    }

    /**
     * Unchecked cast; returns null when nothing has been stored under the key, which isInUse
     * relies on.
     */
    private static Map<String, Set<WorkflowReferenceObject>> rawFromCache(UserSettingsManager userSettingsManager) {
        return (Map<String, Set<WorkflowReferenceObject>>) userSettingsManager.getObject(LOCAL_REFERENCE_CACHE_KEY);
    }

    /**
     * Only empties the in-memory map; the user settings change only when save is called.
     */
    public void clear(WorkbenchManager workbench) {
        cache.clear();
    }

    public void save(WorkbenchManager workbench) {
        UserSettingsManager userSettingsManager = workbench.getUserSettingsManager();
        userSettingsManager.putObject(LOCAL_REFERENCE_CACHE_KEY, cache);
    }

    /**
     * Puts the cached reference data into the in memory workflows of the workbench.
     */
    public void apply(WorkbenchManager workbench) {
        // For references
        ReferencedParameterBending<Parameter<ClcUrlBean>, ClcUrlBean> bending = new ReferencedParameterBending<Parameter<ClcUrlBean>, ClcUrlBean>(WorkbenchReferenceParameterHandlers.newHandler());

        // Empty sets are skipped because LocalCacheWorkflowUpdater takes its representative from
        // the first element and would fail on an empty set.
        for (Set<WorkflowReferenceObject> data : workflowReferenceObjects()) {
            if (!data.isEmpty()) {
                ReferencedParameterBending.WorkflowReferenceUpdater<Parameter<ClcUrlBean>> updater = new LocalCacheWorkflowUpdater(data);
                // Each non-empty entry is applied to every installed workflow.
                for (InstallableWorkflow wf : workbench.getWorkflowManager().getWorkflows()) {
                    bending.updateReferencedDataForWorkflow(wf, updater, WorkflowReferenceDataMode.REFERENCE);
                }
            }
        }
    }

    /**
     * Updates workflow references from one cache entry, limited to objects with the entry's
     * organism and location.
     */
    private static final class LocalCacheWorkflowUpdater extends BiomedicalReferenceManagerDataUpdater<WorkflowReferenceObject> {

        private final WorkflowReferenceObject representive;

        protected LocalCacheWorkflowUpdater(Set<WorkflowReferenceObject> set) {
            super(set);
            // The set must be non-empty; any element serves as representative because rde2wros
            // gives all elements of an entry the same organism and location.
            representive = set.iterator().next();
        }

        @Override
        protected String getName(WorkflowReferenceObject object) {
            return object.getName();
        }

        @Override
        protected String getNewVersion(WorkflowReferenceObject object) {
            return object.getVersion();
        }

        @Override
        protected String getNewPath(WorkflowReferenceObject object) {
            return object.getPath();
        }

        @Override
        protected Filter<? super WorkflowReferenceObject> getRelevantFilter() {
            return new Filter<WorkflowReferenceObject>() {

                @Override
                public boolean doesInclude(WorkflowReferenceObject object) {
                    return object.getLocation().equals(representive.getLocation()) && object.getOrganism().equals(representive.getOrganism());
                }
            };
        }

    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Size: " + cache.size() + System.lineSeparator());
        for (Map.Entry<String, Set<WorkflowReferenceObject>> entry : cache.entrySet()) {
            buf.append("\t" + entry.getKey() + " -->>" + System.lineSeparator() + "\t  " + entry.getValue() + System.lineSeparator());
        }
        return "WorkflowReferenceDataConfiguration [cache=" + System.lineSeparator() + buf.toString() + "]";
    }

    /**
     * Collects and returns the reference data which does not point to reference data on the server (either local or http
     * reference data).
     *
     * @return all reference data not on server in the local reference data cache
     */
    public Collection<WorkflowReferenceObject> getReferenceDataNotOnServer() {
        Collection<WorkflowReferenceObject> notOnServer = new ArrayList<WorkflowReferenceObject>();
        for (Collection<WorkflowReferenceObject> wfReferenceObjects : this.cache.values()) {
            for (WorkflowReferenceObject wfReferenceObject : wfReferenceObjects) {
                final String path = wfReferenceObject.getPath();
                // Covers every entry; anything not recognised as a server reference URL, such as
                // local or http paths, is collected.
                if (!WorkflowReferencePersistenceFacade.isServerReferenceUrl(path)) {
                    notOnServer.add(wfReferenceObject);
                }
            }
        }
        return notOnServer;
    }
}
