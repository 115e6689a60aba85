/*
 * Custom reference data sets are bundled through the generic bundle facade, and the set's items
 * are then pointed at the bundled copies. createBundleJob groups each requested element's items by
 * role into ObjectToBundle entries, and the job flattens them into one ReferenceDataBundleRequest
 * that the facade either previews or runs. While a run is pending, its job sits in the
 * lock-guarded activeJobs collection, so isCurrentlyBundling reports the set as busy. The
 * forwarding callback removes the job when bundling ends and, on success, rebuilds the set with
 * bundled URLs before relaying completed, cancelled or failed to the caller.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.bundle.ObjectToBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleCallback;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleObjectsResult;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundlePreview;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleRequest;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleResult;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataElementBuilderInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataItemBuilderInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

/**
 * A helper that bundles custom reference data and updates custom reference
 * data sets with this information.
 */
public class CustomReferenceDataBundler {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataBundler.class);

    /**
     * Created lazily by the synchronized getInstance; the constructors are public, so other
     * independent bundlers with their own active jobs can also exist.
     */
    private static CustomReferenceDataBundler instance;
    private final ReferenceDataBundleFacade bundleFacade;
    private final CustomReferenceDataFacadeInternal customReferenceDataFacade;
    /**
     * Guards activeJobs, which is a plain ArrayList: readers take the read lock, and every add or
     * remove takes the write lock.
     */
    private final ReadWriteLock activeJobsLock = new ReentrantReadWriteLock();
    /**
     * Holds each job from just before the facade's start call until its onDone runs, or until a
     * failed start removes it again.
     */
    private final Collection<CustomDataSetBundleJob> activeJobs = new ArrayList<CustomDataSetBundleJob>();

    /**
     * Creates a new bundler using the given facades.
     */
    public CustomReferenceDataBundler(ReferenceDataBundleFacade bundleFacade, CustomReferenceDataFacadeInternal customReferenceDataFacade) {
        this.bundleFacade = bundleFacade;
        this.customReferenceDataFacade = customReferenceDataFacade;
    }

    /**
     * Creates a new bundler.
     */
    public CustomReferenceDataBundler() {
        // Takes the facades from their own getInstance methods; getInstance of this class uses
        // this constructor.
        this(ReferenceDataBundleFacade.getInstance(), CustomReferenceDataFacadeInternal.getInstance());
    }

    /**
     * Returns <code>true</code> if this data set can be bundled, <code>false</code> otherwise.
     *
     * A data set can be bundled if it has non-reference items, meaning
     * items whose url is not the url of a reference data object.
     */
    public boolean isBundleable(CustomReferenceDataSet dataSet) {
        Collection<CustomReferenceDataElement> elements = getBundleableElements(dataSet);
        // An empty data set, or one whose items all have reference URLs, yields no elements and so
        // false.
        return (elements.size() > 0);
    }

    /**
     * @return the elements in this data set that can be bundled.
     */
    public Collection<CustomReferenceDataElement> getBundleableElements(CustomReferenceDataSet dataSet) {
        // Keeps the order in which getElements returns the elements.
        Collection<CustomReferenceDataElement> result = new ArrayList<CustomReferenceDataElement>();
        Collection<CustomReferenceDataElement> elements = dataSet.getElements();
        for (CustomReferenceDataElement each : elements) {
            if (isBundleable(each)) { result.add(each); }
        }
        return result;
    }

    /**
     * @return <code>true</code> if an element can be bundled, <code>false</code> otherwise.
     *
     * An element can be bundled if it has one or more non-reference items. See also {@link #isBundleable(com.zalvevio.datatypes.references.CustomReferenceDataSet)}.
     */
    public static boolean isBundleable(CustomReferenceDataElement element) {
        // One non-reference item suffices: for items with a reference URL and then a file URL, the
        // loop returns true at the second item. An element with no items returns false.
        Collection<ElementItem> items = element.getItems();
        for (ElementItem item : items) {
            String url = item.getUrl();
            if (!WorkflowReferenceUrlUtils.isReferenceUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a preview that indicates which custom data set elements can be included in a bundle.
     *
     * @param request the request
     * @return the preview outcome
     * @throws CustomReferenceDataException if the preview fails
     */
    public CustomReferenceDataBundlePreview previewBundling(CustomReferenceDataBundleRequest request) throws CustomReferenceDataException {
        CustomReferenceDataSet dataSet = request.getDataSet();
        // The job covers the request's elements, while the per-element outcomes below walk the
        // data set's bundleable elements.
        CustomDataSetBundleJob job = createBundleJob(request);
        ReferenceDataBundleRequest bundleRequest = job.createBundleRequest();

        ReferenceDataBundlePreview bundlePreview;
        try {
            bundlePreview = bundleFacade.previewBundling(bundleRequest);
        } catch (ReferenceDataBundleException e) {
            throw new CustomReferenceDataException("Failed to preview bundling of " + dataSet.getName(), e);
        }
        ReferenceDataBundlePreview.OverallOutcome overallOutcome = bundlePreview.getOverallOutcome();
        // A finalized bundle yields a preview with no element list, while both other known
        // outcomes yield one entry per bundleable element.
        switch (overallOutcome) {
            case BUNDLE_FINALIZED:
                return CustomReferenceDataBundlePreview.bundleFinalized();
            case ALL_BUNDLEABLE :
            case SOME_ALREADY_EXIST :
                Collection<CustomReferenceDataElement> elements = getBundleableElements(dataSet);
                Collection<CustomReferenceDataBundleElementPreview> elementPreviews = new ArrayList<CustomReferenceDataBundleElementPreview>(elements.size());
                for (CustomReferenceDataElement element : elements) {
                    CustomReferenceDataBundleElementPreview.Outcome outcome = determineBundleOutcome(bundlePreview, job, element);
                    elementPreviews.add(new CustomReferenceDataBundleElementPreview(element, outcome));
                }
                return CustomReferenceDataBundlePreview.create(elementPreviews);
            default:
                throw new UnexpectedEnumException(overallOutcome);
        }
    }
    /**
     * An element counts as already bundled as soon as any one of its items matches an existing
     * object; with three items where only the second matches, the result is ALREADY_BUNDLED.
     * Otherwise it is BUNDLEABLE.
     */
    private CustomReferenceDataBundleElementPreview.Outcome determineBundleOutcome(ReferenceDataBundlePreview bundlePreview, CustomDataSetBundleJob job, CustomReferenceDataElement element) {
        Collection<ObjectToBundle> alreadyExistObjects = bundlePreview.getAlreadyExistObjects();
        Collection<ElementItem> items = element.getItems();
        for (ElementItem item : items) {
            ObjectToBundle objectToBundle = job.findObjectToBundle(element, item);
            for (ObjectToBundle alreadyExistObject : alreadyExistObjects) {
                if (alreadyExistObject.isSameAs(objectToBundle)) {
                    return CustomReferenceDataBundleElementPreview.Outcome.ALREADY_BUNDLED;
                }
            }
        }
        return CustomReferenceDataBundleElementPreview.Outcome.BUNDLEABLE;
    }

    /**
     * Starts bundling the data set.
     *
     * After bundling has completed, the bundled data set is saved in the custom data sets.
     *
     * @param request the request
     * @param callback the callback that gets the various events surrounding bundling.
     * @throws CustomReferenceDataException if starting bundling fails
     */
    public void startBundling(CustomReferenceDataBundleRequest request, CustomReferenceDataBundleCallback callback) throws CustomReferenceDataException {
        CustomDataSetBundleJob job = createBundleJob(request);
        ReferenceDataBundleRequest bundleRequest = job.createBundleRequest();
        // The wrapper gives the facade's done event access to this job, so it can drop the job and
        // rewrite the data set before telling the caller.
        ReferenceDataBundleCallback bundleCallback = new UpdateCustomDataSetAndForwardCallback(job, callback);

        // The job is registered before the start call, so a done callback that fires early still
        // finds it. A start that fails removes it again, so the data set is not reported as bundling.
        Lock writeLock = activeJobsLock.writeLock();
        writeLock.lock();
        try {
            activeJobs.add(job);
        } finally {
            writeLock.unlock();
        }

        // Stays false if startBundling throws anything, the wrapped bundle exception or an
        // unchecked one, so the finally block undoes the registration in both cases.
        boolean started = false;
        try {
            bundleFacade.startBundling(bundleRequest, bundleCallback);
            started = true;
        } catch (ReferenceDataBundleException e) {
            CustomReferenceDataSet dataSet = request.getDataSet();
            throw new CustomReferenceDataException("Failed to start bundling of " + dataSet.getName(), e);
        } finally {
            if (!started) {
                writeLock.lock();
                try {
                    activeJobs.remove(job);
                } finally {
                    writeLock.unlock();
                }
            }
        }
    }

    /**
     * Every item of every requested element becomes an object to bundle, reference-URL items
     * included; no filtering by isBundleable happens here.
     */
    private CustomDataSetBundleJob createBundleJob(CustomReferenceDataBundleRequest request) {
        CustomDataSetBundleJob job = new CustomDataSetBundleJob(request);
        Collection<CustomReferenceDataElement> elements = request.getElements();
        for (CustomReferenceDataElement element : elements) {
            Collection<ElementItem> items = element.getItems();
            for (ElementItem item : items) {
                job.addItemToBundle(element, item);
            }
        }
        return job;
    }

    /**
     * @return <code>true</code> if a non-completed bundle request currently exists for this data set, <code>false</code> otherwise.
     */
    public boolean isCurrentlyBundling(CustomReferenceDataSet dataSet) {
        // Several callers may check at once under the read lock; it only waits while a job is
        // being added or removed.
        Lock readLock = activeJobsLock.readLock();
        readLock.lock();
        try {
            for (CustomDataSetBundleJob job : activeJobs) {
                // Matching is by data set id, so a different instance of the same set is still
                // found.
                if (job.isForDataSet(dataSet)) {
                    return true;
                }
            }
            return false;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Rebuilds the whole set: copies it without elements, then re-adds every element in its
     * original order. For elements in the job, each item keeps its name and takes the bundled URL,
     * or is copied unchanged with a warning when no bundled object matches. All other elements are
     * copied with their items. Runs from onDone only on success, and the caller turns a
     * RuntimeException from here into a failure.
     */
    private void updateCustomDataSet(CustomDataSetBundleJob job, Collection<? extends ReferenceDataBundleObjectsResult.BundledObject> bundledObjects) {
        CustomReferenceDataSet dataSet = job.getDataSet();
        Collection<CustomReferenceDataElement> elements = dataSet.getElements();

        CustomReferenceDataSetBuilderInternal setBuilder = customReferenceDataFacade.beginEditCustomDataSet(dataSet);
        setBuilder.copyFromExcludeElements(dataSet);

        for (CustomReferenceDataElement element : elements) {
            CustomReferenceDataElementBuilderInternal elementBuilder = setBuilder.beginElement();

            // Decided by role, the same key the job uses, so an element counts as bundled when its
            // role had items added.
            if (job.isBundling(element)) {
                elementBuilder.fromExistingExcludeItems(element);
                Collection<ElementItem> items = element.getItems();
                for (ElementItem item : items) {
                    ReferenceDataBundleObjectsResult.BundledObject bundledObject = job.findBundledObjectFor(element, item, bundledObjects);
                    CustomReferenceDataItemBuilderInternal itemBuilder = elementBuilder.beginItem();
                    if (bundledObject != null) {
                        itemBuilder.setName(item.getName());
                        itemBuilder.setUrl(bundledObject.getBundledUrl());
                    } else {
                        LOGGER.warn("Got no bundled object for " + item.getName() + " in " + element.getRole());
                        // The item keeps its old URL, so the rebuilt set still points at the
                        // unbundled location for it.
                        itemBuilder.copyFromItem(item);
                    }
                    itemBuilder.finish();
                }

            } else {
                elementBuilder.fromExistingIncludeItems(element);
            }

            elementBuilder.finish();
        }

        setBuilder.finish();
    }

    /**
     * The data set name is returned unchanged.
     */
    public static String getDefaultBundleName(CustomReferenceDataSet dataSet) {
        return dataSet.getName();
    }

    /**
     * An inner, non-static class so it can reach activeJobs and updateCustomDataSet of the
     * enclosing bundler.
     */
    private class UpdateCustomDataSetAndForwardCallback implements ReferenceDataBundleCallback {
        private final CustomDataSetBundleJob job;
        private final CustomReferenceDataBundleCallback callback;

        public UpdateCustomDataSetAndForwardCallback(CustomDataSetBundleJob job, CustomReferenceDataBundleCallback callback) {
            this.job = job;
            this.callback = callback;
        }

        @Override
        public void onBundleCreated(ReferenceDataBundle bundle) {
            // ignored
        }

        /**
         * The job is removed first for every result type, so isCurrentlyBundling already answers
         * false when the caller's callback runs, even if a later step throws.
         */
        @Override
        public void onDone(ReferenceDataBundleObjectsResult result) {
            // Step 1: remove from active jobs
            Lock writeLock = activeJobsLock.writeLock();
            writeLock.lock();
            try {
                activeJobs.remove(job);
            } finally {
                writeLock.unlock();
            }

            // Step 2: update data set. If that fails, turn into a failed outcome
            ReferenceDataBundleResult.ReferenceDataBundleResultType resultType = result.getResultType();
            switch (resultType) {
                case SUCCESS:
                    Collection<? extends ReferenceDataBundleObjectsResult.BundledObject> bundledObjects = result.getBundledObjects();
                        // onCompleted is inside the try, so a RuntimeException thrown by the
                        // caller's own completion handler is also reported through onFailed.
                        try {
                            updateCustomDataSet(job, bundledObjects);
                            callback.onCompleted();
                        } catch (RuntimeException e) {
                            String msg = "Failed to update custom reference data set";
                            LOGGER.warn(msg, e);
                            callback.onFailed(msg);
                        }
                    break;
                case CANCELLED:
                    // nothing to update.
                    callback.onCancelled();
                    break;
                case FAILURE:
                    // nothing to do
                    callback.onFailed(result.getFailedMessage());
                    break;
                default:
                    // An unknown type is raised after the job has already been removed, and the
                    // caller's callback is not called.
                    throw new UnexpectedEnumException(resultType);
            }
        }
    }

    /**
     * Holds one request's bundle name, data set and target, and the objects to bundle grouped by
     * element role.
     */
    private static class CustomDataSetBundleJob {
        private final String bundleName;
        private final CustomReferenceDataSet dataSet;
        private final ReferenceDataLocation target;
        /**
         * A HashMap, so the order of roles in the flattened request does not follow element order.
         */
        private final Map<String, Collection<ObjectToBundle>> elementRoleToObjectsToBundle = new HashMap<String, Collection<ObjectToBundle>>();

        public CustomDataSetBundleJob(CustomReferenceDataBundleRequest request) {
            this.bundleName = request.getBundleName();
            this.dataSet = request.getDataSet();
            this.target = request.getTarget();
        }

        public CustomReferenceDataSet getDataSet() {
            return dataSet;
        }

        /**
         * Concatenates the lists of all roles into one request, in the map's iteration order.
         */
        public ReferenceDataBundleRequest createBundleRequest() {
            Collection<ObjectToBundle> allObjectsToBundle = new ArrayList<ObjectToBundle>();
            for (Collection<ObjectToBundle> forRole : elementRoleToObjectsToBundle.values()) {
                allObjectsToBundle.addAll(forRole);
            }
            return new ReferenceDataBundleRequest(bundleName, target, allObjectsToBundle);
        }

        public void addItemToBundle(CustomReferenceDataElement element, ElementItem item) {
            // The role is used as the only key for an element's objects, so two elements sharing a
            // role would have their items merged into one list.
            CustomReferenceDataSetBuilderInternal.assertRolesUniquePerSet();
            String role = element.getRole();
            Collection<ObjectToBundle> forRole = elementRoleToObjectsToBundle.get(role);
            if (forRole == null) {
                forRole = new ArrayList<ObjectToBundle>();
                elementRoleToObjectsToBundle.put(role, forRole);
            }
            // The path has exactly one entry, the role, so bundled objects are grouped by element
            // role.
            List<String> path = Collections.singletonList(role);
            forRole.add(new ObjectToBundle(item.getName(), item.getUrl(), path));
        }

        public boolean isBundling(CustomReferenceDataElement element) {
            String role = element.getRole();
            return elementRoleToObjectsToBundle.containsKey(role);
        }

        /**
         * Returns null when the item is not part of the job or when no bundled object comes from
         * an equal ObjectToBundle, compared with isSameAs. updateCustomDataSet then copies the
         * item unchanged.
         */
        public ReferenceDataBundleObjectsResult.BundledObject findBundledObjectFor(CustomReferenceDataElement element, ElementItem item, Collection<? extends ReferenceDataBundleObjectsResult.BundledObject> bundledObjects) {
            ObjectToBundle objectToBundle = findObjectToBundle(element, item);
            if (objectToBundle == null) {
                return null;
            }
            for (ReferenceDataBundleObjectsResult.BundledObject bundledObject : bundledObjects) {
                if (objectToBundle.isSameAs(bundledObject.getObjectToBundle())) {
                    return bundledObject;
                }
            }
            return null;
        }

        /**
         * Items are matched by name within their role's list, and the first match wins: two items
         * named "a" in one element both map to the first "a" entry.
         */
        public ObjectToBundle findObjectToBundle(CustomReferenceDataElement element, ElementItem item) {
            String role = element.getRole();
            Collection<ObjectToBundle> forRole = elementRoleToObjectsToBundle.get(role);
            if (forRole == null) {
                return null;
            }
            for (ObjectToBundle each : forRole) {
                if (item.getName().equals(each.getName())) {
                    return each;
                }
            }
            return null;
        }

        public boolean isForDataSet(CustomReferenceDataSet thatDataSet) {
            // Compared by id with equals, not by object identity, so a re-read copy of the same
            // set still matches.
            return dataSet.getId().equals(thatDataSet.getId());
        }

    }

//--------------------------------------------------- Factory ---------------------------------------------------------

    public static synchronized CustomReferenceDataBundler getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance, built
        // with the default facades.
        if (instance == null) {
            instance = new CustomReferenceDataBundler();
        }
        return instance;
    }
}
