/*
 * Adapts biomedical reference data elements to a generic mirroring facade and keeps the
 * downloaded-references record and registered listeners in step with mirroring. A mirror request
 * becomes a list of path-and-name objects taken from each item's URL. When an online lookup for
 * the element succeeds, the request also yields an update request for the downloaded-references
 * handler. A callback holding that update request records each mirrored object and relays
 * completion, cancellation and failure to a snapshot of the listeners. The generic response type
 * is mapped to an element response that also says whether downloaded references can be updated,
 * and imports made outside mirroring can be reported too.
 */
package com.zalvevio.genomics.referencedata.biomedical.mirror;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesException;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesResult;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.biomedical.download.DownloadedReferencesHandlerWb;
import com.zalvevio.genomics.referencedata.biomedical.download.DownloadedReferencesUpdateRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.OnlineReferenceDataLookup;
import com.zalvevio.genomics.referencedata.biomedical.download.OnlineReferenceDataLookupException;
import com.zalvevio.genomics.referencedata.mirror.ObjectToMirror;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorCallback;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorException;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorFacade;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorRequest;
import com.zalvevio.genomics.referencedata.mirror.ReferenceDataMirrorResponse;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.progene.workflow.execution.refdata.ReferenceElementUrl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

public class BiomedicalReferenceDataMirrorFacade {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, BiomedicalReferenceDataMirrorFacade.class);

    private final ReferenceDataMirrorFacade mirrorFacade;
    private final OnlineReferenceDataLookup onlineReferenceDataLookup;

    private final ReadWriteLock listenersLock = new ReentrantReadWriteLock();
    /**
     * An ArrayList, so a listener added twice is notified twice and remove drops one occurrence;
     * guarded by listenersLock.
     */
    private final Collection<BiomedicalReferenceDataMirrorListener> listeners = new ArrayList<>();

    /**
     * Takes the generic mirror facade and the online lookup as given; the no-argument constructor
     * uses their singletons.
     */
    public BiomedicalReferenceDataMirrorFacade(ReferenceDataMirrorFacade mirrorFacade, OnlineReferenceDataLookup onlineReferenceDataLookup) {
        this.mirrorFacade = mirrorFacade;
        this.onlineReferenceDataLookup = onlineReferenceDataLookup;
    }

    public BiomedicalReferenceDataMirrorFacade() {
        this(ReferenceDataMirrorFacade.getInstance(), OnlineReferenceDataLookup.getInstance());
    }


    // Method -----------------------------------------------------------------

    public ReferenceDataElementMirrorResponse mirrorElement(ReferenceDataElementMirrorRequest request)
    throws BiomedicalReferenceDataMirrorException {
        // isCurrentlyMirroring builds its request the same way, so both see the same object list
        // for a given element.
        ReferenceDataMirrorRequest mirrorRequest = toMirrorRequest(request);

        // Resolved before mirroring starts, because the callback needs it for every mirrored
        // object. Null means the online lookup failed, which does not stop mirroring but turns off
        // updates of downloaded references.
        DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest = tryCreateDownloadedReferencesUpdateRequest(request);
        BiomedicalMirrorAsReferenceDataMirrorCallback callback = new BiomedicalMirrorAsReferenceDataMirrorCallback(request, downloadedReferencesUpdateRequest);

        ReferenceDataMirrorResponse mirrorResponse;
        try {
            mirrorResponse = this.mirrorFacade.startMirroring(mirrorRequest, callback);
        } catch (ReferenceDataMirrorException e) {
            // Only the cause is kept, so the message comes from the cause's string form.
            throw new BiomedicalReferenceDataMirrorException(e);
        }

        // This flag, not the mirror result, decides between STARTED and its cannot-update variant
        // below.
        boolean canUploadDownloadedReferences = (downloadedReferencesUpdateRequest != null);
        ReferenceDataElementMirrorResponse response = fromMirrorResponse(mirrorResponse, canUploadDownloadedReferences);
        return response;
    }

    public boolean isCurrentlyMirroring(ReferenceDataElementMirrorRequest request) {
        ReferenceDataMirrorRequest mirrorRequest = toMirrorRequest(request);
        return this.mirrorFacade.isCurrentlyMirroring(mirrorRequest);
    }

    public void reportOutsideElementItemImportAsMirroring(ReferenceDataElement element, ElementItem item, ReferenceDataLocation target) {
        DownloadedReferencesUpdateRequest updateRequest = tryCreateDownloadedReferencesUpdateRequest(element, target);
        DownloadedReferencesHandlerWb drh = DownloadedReferencesHandlerWb.getInstance();
        try {
            UpdateDownloadedReferencesResult updateResult = drh.referenceDataItemDownloaded(updateRequest, NullActivity.INSTANCE);

            // If the update succeeded and now covers all items of the
            // element, report the element as mirrored.
            if (UpdateDownloadedReferencesResult.Type.SUCCESS == updateResult.getType()) {
                // Listeners hear of the element only when the update reports as many new items as
                // the element has. For example, 3 items and a new-item count of 3 notify, a count
                // of 2 does not, and a non-SUCCESS result notifies no one.
                int targetItemCount = element.getItems().size();
                int newItemCount = updateResult.getNewItemCount();
                if (targetItemCount == newItemCount) {
                    Collection<BiomedicalReferenceDataMirrorListener> curListeners = getListenersSnapshot();
                    for (BiomedicalReferenceDataMirrorListener listener : curListeners) {
                        listener.onMirroredElement(element, target);
                    }
                }
            }
        } catch (UpdateDownloadedReferencesException e) {
            // The failure is logged and swallowed, so the caller gets no sign of it and no
            // listener is told.
            LOGGER.info("Failed to update downloaded references", e);
            // continue despite failure
        }
    }


    // Helpers ----------------------------------------------------------------

    private static ReferenceDataMirrorRequest toMirrorRequest(ReferenceDataElementMirrorRequest request) {
        // Each item URL becomes one object: its path is split, the first segment is dropped and
        // the last becomes the name, so segments [a, b, c, f] give path [b, c] and name f. At
        // least two segments are needed; with one, subList(1, 0) throws IllegalArgumentException.
        ReferenceDataElement element = request.getElement();
        String description = element.getName();
        ReferenceDataLocation source = request.getSource();
        ReferenceDataLocation target = request.getTarget();
        Collection<ElementItem> items = element.getItems();
        Collection<ObjectToMirror> objects = new ArrayList<>(items.size());
        for (ElementItem item : items) {
            String url = item.getUrl();
            ReferenceElementUrl refElementUrl = ReferenceElementUrl.fromUrl(url);
            String pathWithName = refElementUrl.getPath();
            List<String> pathSegments = ReferenceDataCommons.splitPath(pathWithName);
            List<String> path = pathSegments.subList(1, pathSegments.size() - 1);
            String name = pathSegments.get(pathSegments.size() - 1);
            objects.add(new ObjectToMirror(path, name));
        }
        // The element's name is the description; source and target pass through from the request.
        return new ReferenceDataMirrorRequest(description, source, target, objects);
    }

    private DownloadedReferencesUpdateRequest tryCreateDownloadedReferencesUpdateRequest(ReferenceDataElementMirrorRequest request) {
        ReferenceDataElement element = request.getElement();
        ReferenceDataLocation target = request.getTarget();
        return tryCreateDownloadedReferencesUpdateRequest(element, target);
    }

    private DownloadedReferencesUpdateRequest tryCreateDownloadedReferencesUpdateRequest(ReferenceDataElement element, ReferenceDataLocation target) {
        OnlineReferenceData ord;
        try {
            ord = this.onlineReferenceDataLookup.getOnlineReferenceData(element);
        } catch (OnlineReferenceDataLookupException e) {
            // A failed lookup is not reported; null tells callers that downloaded references
            // cannot be updated.
            return null;
        }

        return new DownloadedReferencesUpdateRequest(ord, element, target);
    }

    private ReferenceDataElementMirrorResponse fromMirrorResponse(ReferenceDataMirrorResponse mirrorResponse, boolean canUploadDownloadedReferences) {
        String token = mirrorResponse.getToken();
        ReferenceDataMirrorResponse.ReferenceDataMirrorResponseType mirrorResponseType = mirrorResponse.getStatusType();
        ReferenceDataElementMirrorResponse.ReferenceDataElementMirrorResponseType responseType = fromMirrorResponseType(mirrorResponseType, canUploadDownloadedReferences);
        return new ReferenceDataElementMirrorResponse(token, responseType);
    }

    private static ReferenceDataElementMirrorResponse.ReferenceDataElementMirrorResponseType fromMirrorResponseType(ReferenceDataMirrorResponse.ReferenceDataMirrorResponseType mirrorResponseType, boolean canUploadDownloadedReferences) {
        switch (mirrorResponseType) {
        // The three started variants collapse into one element type, chosen by whether an update
        // request exists.
        case STARTED:
        case STARTED_SOME_ALREADY_PRESENT:
        case STARTED_SOME_ALREADY_MIRRORING:
            if (canUploadDownloadedReferences) {
                return ReferenceDataElementMirrorResponse.ReferenceDataElementMirrorResponseType.STARTED;
            } else {
                return ReferenceDataElementMirrorResponse.ReferenceDataElementMirrorResponseType.STARTED_CANNOT_UPDATE_DOWNLOADED_REFERENCES;
            }
        case ALREADY_MIRRORING:
            return ReferenceDataElementMirrorResponse.ReferenceDataElementMirrorResponseType.ALREADY_MIRRORING;
        case ALREADY_PRESENT:
            return ReferenceDataElementMirrorResponse.ReferenceDataElementMirrorResponseType.ALREADY_PRESENT;
        // Any type without a case here throws rather than being mapped to an element type.
        default:
            throw new UnexpectedEnumException(mirrorResponseType);
        }
    }


    // Listeners --------------------------------------------------------------

    public void addListener(BiomedicalReferenceDataMirrorListener listener) {
        // Writers take the exclusive lock; readers only copy the list under the shared lock.
        Lock writeLock = this.listenersLock.writeLock();
        writeLock.lock();
        try {
            this.listeners.add(listener);
        } finally {
            writeLock.unlock();
        }
    }

    public void removeListener(BiomedicalReferenceDataMirrorListener listener) {
        Lock writeLock = this.listenersLock.writeLock();
        writeLock.lock();
        try {
            this.listeners.remove(listener);
        } finally {
            writeLock.unlock();
        }
    }

    private Collection<BiomedicalReferenceDataMirrorListener> getListenersSnapshot() {
        Lock readLock = this.listenersLock.readLock();
        readLock.lock();
        try {
            // Copying under the read lock lets listeners run with no lock held. A listener can
            // therefore add or remove listeners during a notification without changing the current
            // round or causing a ConcurrentModificationException; if the read lock were still
            // held, that would need a write lock, which a ReentrantReadWriteLock read holder
            // cannot get.
            return new ArrayList<>(this.listeners);
        } finally {
            readLock.unlock();
        }
    }


    // Classes ----------------------------------------------------------------

    private class BiomedicalMirrorAsReferenceDataMirrorCallback
    implements ReferenceDataMirrorCallback {
        /**
         * Element and target identify the mirroring in every listener call; the update request may
         * be null.
         */
        private final ReferenceDataElement element;
        private final ReferenceDataLocation target;
        private final DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest;

        public BiomedicalMirrorAsReferenceDataMirrorCallback(ReferenceDataElementMirrorRequest request, DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest) {
            this.element = request.getElement();
            this.target = request.getTarget();
            this.downloadedReferencesUpdateRequest = downloadedReferencesUpdateRequest;
        }

        @Override
        public void onMirroredObject(ObjectToMirror objectToMirror) {
            // The same update request is sent once per mirrored object, so the handler is called
            // as many times as there are objects. With no request, mirrored objects are not
            // recorded at all.
            if (this.downloadedReferencesUpdateRequest != null) {
                Activity activity = NullActivity.INSTANCE;
                DownloadedReferencesHandlerWb drh = DownloadedReferencesHandlerWb.getInstance();
                try {
                    drh.referenceDataItemDownloaded(this.downloadedReferencesUpdateRequest, activity);
                } catch (UpdateDownloadedReferencesException e) {
                    // Logged and ignored, so one failed update neither stops mirroring nor skips
                    // later objects.
                    LOGGER.info("Failed to update downloaded references", e);
                    // continue despite failure
                }
            }
        }

        @Override
        public void onCompleted() {
            // Listeners are told of completion whatever happened to the downloaded-references
            // updates.
            Collection<BiomedicalReferenceDataMirrorListener> curListeners = getListenersSnapshot();
            for (BiomedicalReferenceDataMirrorListener listener : curListeners) {
                listener.onMirroredElement(this.element, this.target);
            }
        }

        @Override
        public void onCancelled() {
            Collection<BiomedicalReferenceDataMirrorListener> curListeners = getListenersSnapshot();
            for (BiomedicalReferenceDataMirrorListener listener : curListeners) {
                listener.onMirrorElementCancelled(this.element, this.target);
            }
        }

        @Override
        public void onFailed(String message, Exception e) {
            // Message and exception are passed to every listener unchanged.
            Collection<BiomedicalReferenceDataMirrorListener> curListeners = getListenersSnapshot();
            for (BiomedicalReferenceDataMirrorListener listener : curListeners) {
                listener.onMirrorElementFailed(this.element, this.target, message, e);
            }
        }
    }


    // Singleton business -----------------------------------------------------

    private static BiomedicalReferenceDataMirrorFacade instance;
    /**
     * Created lazily with the default collaborators; synchronized so that concurrent first calls
     * share one instance and one listener list.
     */
    public static synchronized BiomedicalReferenceDataMirrorFacade getInstance() {
        if (instance == null) {
            instance = new BiomedicalReferenceDataMirrorFacade();
        }
        return instance;
    }
}
