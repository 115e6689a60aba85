/*
 * Sequence browser that accepts a single SymbolTrack whose genome is compatible with the
 * organism's genome, and tells its registered listeners whether a track was chosen. The containers
 * it shows depend on the preferred downloader location for the data location: the workbench
 * location shows every container, any other shows only the model manager and server-backed
 * containers. clearIfDownloaderLocationInvalid applies the same server rule to a track that is
 * already selected. Listeners are added and removed by callers and notified in registration order.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.ServerPersistenceModel;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.PersistenceStructureBrowser;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;

class MatchingSequenceBrowser extends PersistenceStructureBrowser
{
    private static final Logger LOGGER = ClcLogger.getLogger( ClcLogger.Core, MatchingSequenceBrowser.class );
    private static final long serialVersionUID = 6269316463492916001L;
    /**
     * onSelection receives the chosen track; onNoSelection is called for any choice that is not a
     * SymbolTrack, including null.
     */
    public interface Listener
    {
        public void onSelection( SymbolTrack sequenceTrack );
        public void onNoSelection();
    }

    /**
     * Backed by an ArrayList: a listener added twice is notified twice, and each removal removes
     * one occurrence.
     */
    private final Collection< Listener > listeners = new ArrayList<>();
    private final Genome genome;
    private final ReferenceDataLocation dataLocation;

    public MatchingSequenceBrowser( WorkbenchManager manager, GenomicsReferenceDataOrganism organism, ReferenceDataLocation dataLocation )
    {
        super( manager );
        // The genome may be null, in which case isGenomeCompatible accepts any track.
        this.genome = organism.getGenome();
        this.dataLocation = dataLocation;
        setBackground( ReferenceDialogComponentBase.BACKGROUND_COLOR );
    }

    public String getObjectDescription()
    {
        return "Select sequence";
    }

    /**
     * A non-null object that is not a SymbolTrack is logged as a warning before listeners get
     * onNoSelection; a null choice goes straight to onNoSelection.
     */
    protected void objectChosen( PersistenceStructure object )
    {
        ClcObject o = object.getObject();
        if ( o instanceof SymbolTrack )
        {
            SymbolTrack sequenceTrack = ( SymbolTrack )o;
            for ( Listener listener : listeners )
            {
                listener.onSelection( sequenceTrack );
            }
        }
        else
        {
            if ( o != null )
                LOGGER.warn( "Managed to select " + o + " somehow, but the restrictor should have prevented that" );

            for ( Listener listener : listeners )
            {
                listener.onNoSelection();
            }
        }
    }

    public void setSequenceTrack( SymbolTrack sequenceTrack )
    {
        // Passing null clears the selection; clearIfDownloaderLocationInvalid relies on this.
        setSelectedObject( sequenceTrack );
    }

    protected MultiSelectRestrictor getMultiSelector()
    {
        return new MultiSelectClassRestrictor( new Class[] { SymbolTrack.class }, "Select a single matching reference" )
        {
            @Override
            public boolean canAddObject( ClcObject[] currentSelectedObjects, ClcObject candidateObject )
            {
                // A candidate must pass the class restriction to SymbolTrack, be non-null and have
                // a compatible genome; the short-circuit order means the genome check only runs on
                // non-null candidates that passed the class check.
                boolean result = super.canAddObject( currentSelectedObjects, candidateObject ) && candidateObject != null &&  isGenomeCompatible( candidateObject );
                return result;
            }

            // The preferred downloader location is looked up on every call, so the visible
            // containers follow changes to that preference.
            public boolean showContainer( PersistenceContainer persistenceContainer )
            {
                ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation( dataLocation );
                if ( ReferenceDownloaderLocation.WORKBENCH == downloaderLocation )
                    return true;

                if ( persistenceContainer instanceof PersistenceModelManager )
                    return true;

                return persistenceContainer.getPersistenceModel() instanceof ServerPersistenceModel;
            }
        };
    }

    /**
     * Returns true only when the selection was actually cleared: the downloader is not the
     * workbench, a track is selected, and that track's persistence model is not a
     * ServerPersistenceModel.
     */
    public boolean clearIfDownloaderLocationInvalid()
    {
        ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation( dataLocation );
        if ( ReferenceDownloaderLocation.WORKBENCH == downloaderLocation )
            return false;

        SymbolTrack sequenceTrack = getSequenceTrack();
        if ( sequenceTrack == null )
            return false;

        PersistenceModel pm = sequenceTrack.getPersistenceModel();
        if ( pm instanceof ServerPersistenceModel )
            return false;

        //The downloader runs outside the workbench but the track is not on a server, so we clear
        setSequenceTrack( null );
        return true;
    }

    public SymbolTrack getSequenceTrack()
    {
        // The selected structure is returned only when it is a SymbolTrack; any other selection,
        // or none, gives null.
        PersistenceStructure selectedObject = getSelectedStructure();
        if ( selectedObject instanceof  SymbolTrack )
            return ( SymbolTrack )selectedObject;
        else
            return null;
    }

    public boolean hasSelection()
    {
        return getSequenceTrack() != null;
    }

    public void addListener( Listener listener )
    {
        listeners.add( listener );
    }

    public void removeListener( Listener listener )
    {
        listeners.remove( listener );
    }

    private boolean isGenomeCompatible( ClcObject candidateObject )
    {
        // The cast to Track holds for candidates that have passed the SymbolTrack class
        // restriction, which canAddObject checks before calling this method.
        return genome == null || genome.isCompatible( ( ( Track )candidateObject ).getGenome() );
    }
}
