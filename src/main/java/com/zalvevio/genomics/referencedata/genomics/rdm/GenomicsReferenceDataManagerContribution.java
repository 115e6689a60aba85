/*
 * Adds the "Download Genomes" section to the reference data manager. At session start it reloads
 * and prefetches genomics data for every available reference location, loads the organism list,
 * and builds a GenomicsReferenceDataHandler that it stores in the session. getGroups, endOfSession
 * and the search widget later read that handler back from the session. A failing location does not
 * stop the loop: its exception is collected, and all of them are thrown together only after the
 * handler is stored, so the groups stay available even when some locations fail.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.gui.search.SearchWidget;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.genomics.referencedata.StartOfSessionByLocationException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class GenomicsReferenceDataManagerContribution implements ReferenceDataManagerContribution
{
    /**
     * Single shared instance; the constructor is private, so no other instance can be made.
     */
    public static final GenomicsReferenceDataManagerContribution INSTANCE = new GenomicsReferenceDataManagerContribution();
    private static final Icon ICON = IconLoader.loadIcon( "buttons/refman_download_genomes_48.png" );

    private GenomicsReferenceDataManagerContribution()
    {
    }

    @Override
    public String getCaption()
    {
        return "Download Genomes";
    }

    @Override
    public String getDescription()
    {
        return "Public Repositories";
    }

    @Override
    public String getToolTip()
    {
        return "<HTML>Download genome reference data from public repositories, such as Ensembl. <br/>The downloaded data will be stored in the CLC_References/Genomes</HTML>";
    }

    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    @Override
    public void startOfSession( ReferenceDataManagerSession session, Activity activity ) throws Exception
    {
        GenomicsReferenceDataFacade facade = GenomicsReferenceDataFacade.getInstance();
        // Splits progress: 0.9 of the activity goes to prefetching and 0.1 to loading the
        // organisms.
        double createHandlerRelativeProgress = 0.1;
        Activity prefetchActivity = activity.getChildActivity( 1 - createHandlerRelativeProgress );

        Collection< ReferenceLocation > availableLocations = session.getAvailableReferenceLocations();
        Collection< StartOfSessionByLocationException.ExceptionForLocation > locationAndExceptions = new ArrayList<>();
        for ( ReferenceLocation location : availableLocations )
        {
            try
            {
                // Each location gets an equal share of the prefetch part; with three locations
                // each gets one third of 0.9, so 0.3 of the whole activity. With no locations the
                // loop never runs.
                Activity prefetchForLocationActivity = prefetchActivity.getChildActivity( 1.0 / availableLocations.size() );
                ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation( location );
                // Reload is forced before prefetching. An exception from translating, reloading or
                // prefetching is recorded against its location, and the loop goes on with the next
                // one.
                facade.forceReload( rdl );
                facade.prefetch( rdl, prefetchForLocationActivity );
            }
            catch ( Exception e )
            {
                locationAndExceptions.add( new StartOfSessionByLocationException.ExceptionForLocation( location, e ) );
            }
        }

        Activity getOrganismsActivity = activity.getChildActivity( createHandlerRelativeProgress );
        // Organisms are loaded once, across all locations, after every prefetch attempt.
        Collection< GenomicsReferenceDataOrganism > organisms = facade.getOrganisms( getOrganismsActivity );

        // Order matters: the handler must be listening and stored in the session before the
        // collected exception can be thrown.
        GenomicsReferenceDataHandler handler = new GenomicsReferenceDataHandler( session, facade, organisms );
        handler.startListening();
        handler.putDataHandler( session );

        if ( locationAndExceptions.size() > 0 )
        {
            StartOfSessionByLocationException e = StartOfSessionByLocationException.create( locationAndExceptions );
            throw e;
        }
    }

    @Override
    public void endOfSession( ReferenceDataManagerSession session )
    {
        // No handler is stored if startOfSession failed before putDataHandler; in that case there
        // is no listener to remove.
        GenomicsReferenceDataHandler dataHandler = GenomicsReferenceDataHandler.getDataHandler( session );
        if ( dataHandler != null )
            dataHandler.stopListening();
    }

    @Override
    public List< ? extends ReferenceDataDialogEntryGroup > getGroups( ReferenceDataManagerSession session )
    {
        GenomicsReferenceDataHandler dataHandler = GenomicsReferenceDataHandler.getDataHandler( session );
        if ( dataHandler != null )
            return dataHandler.getGroups();

        // An empty list is returned when no handler was stored, so the dialog still gets a
        // non-null result.
        return Collections.emptyList();
    }

    @Override
    public boolean supportsSearching()
    {
        return true;
    }

    @Override
    public SearchWidget< ? > createSearchWidget( ReferenceDataManagerSession session, ReferenceDataSearchWidgetContext context )
    {
        return new GenomicsReferenceDataSearchWidget( session, context );
    }
}
