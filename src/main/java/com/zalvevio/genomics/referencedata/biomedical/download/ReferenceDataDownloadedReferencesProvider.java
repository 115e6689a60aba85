/*
 * Hands out the downloaded-references record for a reference data location from the persistence
 * model manager, and refreshes it once after the location has been marked for reload. Locations
 * are marked by forceReload, by notifyWasStale, or when the locations facade reports a location as
 * available, because the single instance registers its listener when it is constructed.
 * getDownloadedReferences consumes the mark: it evicts the cached record, clears the flag and
 * rereads the record. Force-reload listeners hear about every mark, while stale listeners are told
 * only through notifyWasStale, and only after the force-reload listeners have run.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsFacade;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsListener;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

/*
 * Provides the downloaded references of a data location, reloading them when a reload has been forced.
 */
public class ReferenceDataDownloadedReferencesProvider
{
    private final static Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataDownloadedReferencesProvider.class);

    private static ReferenceDataDownloadedReferencesProvider instance;

    /**
     * Locations whose next getDownloadedReferences call must evict and reread. Because this is a
     * set, marking a location twice before a read still causes only one reload.
     */
    private final Set<ReferenceDataLocation> forceReloadDataLocations = new HashSet<>();

    private final Collection<StaleDownloadedReferencesListener> staleListeners = new ArrayList<>();
    private final Collection<ForceReloadDownloadedReferencesListener> forceReloadListeners = new ArrayList<>();

    /**
     * Registered on construction; it marks a location for reload when that location becomes
     * available and ignores unavailability.
     */
    private final StaleDownloadedReferencesLocationListener referenceLocationListener = new StaleDownloadedReferencesLocationListener();

    private ReferenceDataDownloadedReferencesProvider()
    {
        // Listening starts at construction, so the instance from getInstance reacts to locations
        // becoming available without further setup.
        startListening();
    }

    public void startListening()
    {
        ReferenceDataLocationsFacade.getInstance().addListener(referenceLocationListener);
    }

    public void stopListening()
    {
        ReferenceDataLocationsFacade.getInstance().removeListener(referenceLocationListener);
    }

    public void forceReload(ReferenceDataLocation rdl)
    {
        // The mark is recorded before listeners run, so a listener that reads the references right
        // away gets the reloaded copy.
        forceReloadDataLocations.add(rdl);
        for(ForceReloadDownloadedReferencesListener forceReloadListener : forceReloadListeners)
        {
            forceReloadListener.onForceReloadDownloadedReferences(rdl);
        }
    }

    public void notifyWasStale(ReferenceDataLocation rdl)
    {
        // Marks the location first, so force-reload listeners are notified before the stale
        // listeners.
        forceReload(rdl);
        for(StaleDownloadedReferencesListener staleListener : staleListeners)
        {
            staleListener.onStaleDownloadedReferences(rdl);
        }
    }

    /*
     * Will throw exception if downloaded references could not be retrieved.
     */
    public DownloadedReferences getDownloadedReferences(ReferenceDataLocation rdl) throws ReferenceDataDownloadedReferencesProviderException
    {
        ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(rdl);
        ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        DownloadedReferences downloadedReferences = persistenceModelManager.getDownloadedReferences(rml);
        if(downloadedReferences == null)
        {
            // The server location gets its own message because a missing record there can mean the
            // server just went offline; any other location reports that nothing is downloaded.
            if(ReferenceDataLocation.SERVER == rdl)
            {
                throw new ReferenceDataDownloadedReferencesProviderException("Failed to retrieve downloaded references. This may happen if the server just went offline");
            }
            throw new ReferenceDataDownloadedReferencesProviderException("No downloaded references");
        }
        else
        {
            if(forceReloadDataLocations.contains(rdl))
            {
                persistenceModelManager.evict(rml, downloadedReferences);
                // The mark is cleared before the reread, so if the reread throws, the next call
                // returns the stored record without evicting again.
                forceReloadDataLocations.remove(rdl);

                DownloadedReferences reread = persistenceModelManager.getDownloadedReferences(rml);
                // This is an identity comparison: getting the very same object back means the
                // eviction had no effect. That case is only logged, and the same object is still
                // returned.
                if(reread == downloadedReferences)
                {
                    LOGGER.warn("Attempt to evict did not seem to work");
                }

                if(reread == null)
                {
                    throw new ReferenceDataDownloadedReferencesProviderException("Failed to retrieve downloaded references after refreshing");
                }

                return reread;
            }

            return downloadedReferences;
        }
    }

    public void addForceReloadListener(ForceReloadDownloadedReferencesListener listener)
    {
        forceReloadListeners.add(listener);
    }

    public void removeForceReloadListener(ForceReloadDownloadedReferencesListener listener)
    {
        forceReloadListeners.remove(listener);
    }

    public void addStaleListener(StaleDownloadedReferencesListener listener)
    {
        staleListeners.add(listener);
    }

    public void removeStaleListener(StaleDownloadedReferencesListener listener)
    {
        staleListeners.remove(listener);
    }

    private class StaleDownloadedReferencesLocationListener implements ReferenceDataLocationsListener
    {
        @Override
        public void onReferenceDataLocationAvailable(ReferenceDataLocation location)
        {
            // Each availability event marks the location, so the next read after it evicts and
            // rereads.
            forceReload(location);
        }

        @Override
        public void onReferenceDataLocationUnavailable(ReferenceDataLocation location)
        {
        }
    }

    public static synchronized ReferenceDataDownloadedReferencesProvider getInstance()
    {
        // The class-level lock keeps concurrent first calls from building two instances, each of
        // which would register its own location listener.
        if (instance == null)
        {
            instance = new ReferenceDataDownloadedReferencesProvider();
        }
        return instance;
    }
}
