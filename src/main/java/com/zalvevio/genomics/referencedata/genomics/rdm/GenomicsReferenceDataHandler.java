/*
 * Groups the genomics reference organisms by classification into sorted dialog entry groups for
 * one reference data manager session. It also passes download events from the shared facade back
 * to that session as entry-changed events. The instance is stored in the session under a fixed
 * key, so the contribution and the search widget reach it through getDataHandler. The contribution
 * calls the constructor, then startListening, then putDataHandler; at session end stopListening
 * removes the same listener instance from the facade. Each download and permission query looks up
 * the session's current reference location at call time, so it follows location changes made in
 * the session.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderCheck;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownload;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataListener;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganismKey;
import com.zalvevio.genomics.referencedata.util.ReferenceDataDialogEntryEventBuilder;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Makes for easy access to updating an entire data set
 *
 */
class GenomicsReferenceDataHandler
{
    private static final Logger LOGGER = ClcLogger.getLogger( ClcLogger.Core, GenomicsReferenceDataHandler.class );
    /**
     * Session key used by both getDataHandler and putDataHandler; both must use the same key or
     * lookups return nothing.
     */
    private static final String DATA_HANDLER_CACHE_KEY = "genomics-reference-data-handler";

    private final ReferenceDataManagerSession session;
    private final GenomicsReferenceDataFacade facade;
    private final List< GenomicsReferenceDataDialogEntryGroup > groups;
    /**
     * One listener instance is kept for the handler's lifetime, so removeListener in stopListening
     * receives exactly the object that addListener registered.
     */
    private final RDMGenomicsReferenceDataListener facadeListener = new RDMGenomicsReferenceDataListener();

    public GenomicsReferenceDataHandler( ReferenceDataManagerSession session, GenomicsReferenceDataFacade facade, Collection< GenomicsReferenceDataOrganism > organisms )
    {
        this.session = session;
        this.facade = facade;
        // Groups are built once here from the organisms given; later changes to the facade's
        // organism set do not appear in them.
        groups = createGroups( organisms );
    }

    public void startListening()
    {
        facade.addListener( facadeListener );
    }

    public void stopListening()
    {
        facade.removeListener( facadeListener );
    }

    public List< GenomicsReferenceDataDialogEntryGroup > getGroups()
    {
        return groups;
    }

    /**
     * True when the facade reports at least one active download for the organism at the session's
     * current location.
     */
    public boolean isCurrentlyDownloading( GenomicsReferenceDataOrganism organism )
    {
        ReferenceDataLocation rdl = getReferenceDataLocation();
        int activeDownloadCount = facade.getActiveDownloadCount( organism, rdl );
        return activeDownloadCount > 0;
    }

    /**
     * Fetches the full download collection through getDownloads and counts it, so it can throw the
     * same exception that lookup throws.
     */
    public int getDownloadCount( GenomicsReferenceDataOrganism organism ) throws GenomicsReferenceDataException
    {
        Collection< GenomicsReferenceDataDownload > downloads = getDownloads( organism );
        return downloads.size();
    }

    /**
     * Deletion is allowed only when ReferenceDataCommons.isAdmin accepts the current reference
     * data location.
     */
    public boolean canDelete()
    {
        ReferenceDataLocation rdl = getReferenceDataLocation();
        return ReferenceDataCommons.isAdmin( rdl );
    }

    /**
     * Resolves the preferred downloader location for the current data location and returns
     * ReferenceDownloaderCheck's verdict on it unchanged.
     */
    public String checkCanDownloadForLocation()
    {
        ReferenceDataLocation rdl = getReferenceDataLocation();
        ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation( rdl );

        return ReferenceDownloaderCheck.checkCanDownloadForLocation( downloaderLocation );
    }

    public Collection< GenomicsReferenceDataDownload > getDownloads( GenomicsReferenceDataOrganism organism ) throws GenomicsReferenceDataException
    {
        ReferenceDataLocation rdl = getReferenceDataLocation();
        // NullActivity.INSTANCE is passed because this lookup reports no progress to the user.
        Activity activity = NullActivity.INSTANCE;
        Collection< GenomicsReferenceDataDownload > downloads = facade.getDownloads( organism, rdl, activity );

        return downloads;
    }

    /**
     * Buckets organisms by classification in a HashMap, then sorts each bucket and the resulting
     * groups with their COMPARATORs, because HashMap iteration order is unspecified. For example,
     * organisms A and C classified "mammal" and B classified "plant" give two groups: "mammal"
     * holding A and C in comparator order, and "plant" holding B.
     */
    private List< GenomicsReferenceDataDialogEntryGroup > createGroups( Collection< GenomicsReferenceDataOrganism > organisms )
    {
        Map< String, Collection< GenomicsReferenceDataDialogEntry > > classificationToEntries = new HashMap<>();
        for ( GenomicsReferenceDataOrganism organism : organisms )
        {
            String classification = organism.getClassification();
            Collection< GenomicsReferenceDataDialogEntry > entries = classificationToEntries.get( classification );
            if ( entries == null )
            {
                entries = new ArrayList<>();
                classificationToEntries.put( classification, entries );
            }

            // Each entry gets this handler and the facade, so entries can ask the handler about
            // downloads and locations.
            entries.add( new GenomicsReferenceDataDialogEntry( organism, this, facade ) );
        }

        List< GenomicsReferenceDataDialogEntryGroup > groups = new ArrayList<>( classificationToEntries.size() );
        for ( Map.Entry< String, Collection< GenomicsReferenceDataDialogEntry > > classificationAndEntries : classificationToEntries.entrySet() )
        {
            String classification = classificationAndEntries.getKey();
            Collection< GenomicsReferenceDataDialogEntry > entries = classificationAndEntries.getValue();
            List< GenomicsReferenceDataDialogEntry> orderedEntries = new ArrayList<>( entries );
            Collections.sort( orderedEntries, GenomicsReferenceDataDialogEntry.COMPARATOR );
            groups.add( new GenomicsReferenceDataDialogEntryGroup( classification, orderedEntries ) );
        }

        Collections.sort( groups, GenomicsReferenceDataDialogEntryGroup.COMPARATOR );
        return groups;
    }

    /**
     * Linear scan over every group's entries that returns the first entry matching the organism
     * key; rdl is used only in the warning logged when nothing matches and null is returned.
     */
    private GenomicsReferenceDataDialogEntry findEntry( GenomicsReferenceDataOrganismKey organismKey, ReferenceDataLocation rdl )
    {
        for ( GenomicsReferenceDataDialogEntryGroup group : groups )
        {
            Collection< GenomicsReferenceDataDialogEntry > entries = group.getEntries( session );
            for ( GenomicsReferenceDataDialogEntry entry : entries )
            {
                if ( entry.isForOrganism( organismKey ) )
                    return entry;
            }
        }

        LOGGER.warn( "Failed to find entry for " + organismKey + " on " + rdl );
        return null;
    }

    /**
     * The entry is matched by organism key alone, so an event for any location marks that entry as
     * changed; unknown organisms are ignored after the warning in findEntry.
     */
    private void onDownloadStatusChanged( GenomicsReferenceDataOrganismKey organismKey, ReferenceDataLocation rdl )
    {
        GenomicsReferenceDataDialogEntry entry = findEntry( organismKey, rdl );
        if ( entry == null )
            return;

        // The builder wraps the single changed entry into one event, which the session then fires
        // to its entry listeners.
        ReferenceDataDialogEntryEventBuilder eventBuilder = new ReferenceDataDialogEntryEventBuilder();
        eventBuilder.addEntryChanged( entry );
        ReferenceDataDialogEntryEvent event = eventBuilder.finish();
        session.fireEntryEvent( event );
    }

    private void onDownloadStatusChanged( GenomicsReferenceDataDownload download )
    {
        onDownloadStatusChanged( download.getOrganismKey(), download.getDataLocation() );
    }

    /**
     * Routes all three facade callbacks to onDownloadStatusChanged; download events take the
     * organism key and location from the download itself.
     */
    private class RDMGenomicsReferenceDataListener implements GenomicsReferenceDataListener
    {
        @Override
        public void onDownloadAdded( GenomicsReferenceDataDownload download )
        {
            onDownloadStatusChanged( download );
        }

        @Override
        public void onDownloadRemoved( GenomicsReferenceDataDownload download )
        {
            onDownloadStatusChanged( download );
        }

        @Override
        public void onActiveDownloadCountChanged( GenomicsReferenceDataOrganism organism, ReferenceDataLocation rdl )
        {
            onDownloadStatusChanged( organism.getKey(), rdl );
        }
    }

    public ReferenceDataLocation getReferenceDataLocation()
    {
        // The session holds a ReferenceLocation, and the translator turns it into the
        // ReferenceDataLocation that the facade and the downloader checks take.
        ReferenceLocation referenceLocation = session.getReferenceLocation();
        return ReferenceLocationTranslator.translateToReferenceDataLocation( referenceLocation );
    }

    /**
     * Get the global data handler of an organism reference data session
     */
    public static GenomicsReferenceDataHandler getDataHandler( ReferenceDataManagerSession session )
    {
        // Callers in this code treat a null result as "no handler stored yet".
        return ( GenomicsReferenceDataHandler )session.get( DATA_HANDLER_CACHE_KEY );
    }

    /**
     * Store the data handler in the session as a global cache accessible by all
     * contributions
     */
    public void putDataHandler( ReferenceDataManagerSession session )
    {
        session.put( DATA_HANDLER_CACHE_KEY, this );
    }
}
