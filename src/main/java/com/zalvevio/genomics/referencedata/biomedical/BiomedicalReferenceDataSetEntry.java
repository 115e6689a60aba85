/*
 * Serves as the dialog entry for one reference data set: it gives the caption and description,
 * builds and disposes the set's detail component, and tells whether two entries refer to the same
 * set by comparing set keys. Building a component starts its listening and disposing it stops it,
 * so the handler drops the listener.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.datatypes.references.ReferenceDataSet;

import java.util.Comparator;

import javax.swing.JComponent;

import org.slf4j.Logger;

class BiomedicalReferenceDataSetEntry extends BiomedicalReferenceDataEntryBase
{
	private static final Logger LOGGER = ClcLogger.getLogger( ClcLogger.Core,
			BiomedicalReferenceDataSetEntry.class );
	
	static final Comparator<BiomedicalReferenceDataSetEntry> COMPARATOR = new BiomedicalReferenceDataSetEntryComparator();
	private final ReferenceDataSet referenceDataSet;

	/**
	 * The new entry registers itself with the handler while it is being built.
	 */
	public BiomedicalReferenceDataSetEntry( final BiomedicalDataHandler dataHandler,
	                                        final ReferenceDataSet referenceDataSet )
	{
		super( dataHandler );
		this.referenceDataSet = referenceDataSet;

		dataHandler.registerSetEntry( this );
	}

	public String getCaption()
	{
		return referenceDataSet.getName();
	}

	public String getDescription()
	{
		return referenceDataSet.getDescription();
	}

	/**
	 * The component starts listening right away, and disposeComponent stops it.
	 */
	@Override
	public JComponent createComponent( final ReferenceDataManagerSession session )
	{
		final BiomedicalReferenceDataSetComponent component
				= new BiomedicalReferenceDataSetComponent( referenceDataSet, session, dataHandler );
		component.beginListening();

		return component;
	}

	/**
	 * Only set components are stopped; any other component is just logged and left as it is.
	 */
	@Override
	public void disposeComponent( final ReferenceDataManagerSession session, final JComponent component )
	{
		if ( component instanceof BiomedicalReferenceDataSetComponent ) {
			( (BiomedicalReferenceDataSetComponent) component ).stopListening();
		}
		else {
			LOGGER.warn( "Got asked to dispose an unexpected component " + component );
		}
	}

	/**
	 * True only when the other entry is also a set entry whose set has an equal key; other entry
	 * types always give false.
	 */
	public boolean isSameAs( final ReferenceDataDialogEntry entry )
	{
		if ( entry instanceof BiomedicalReferenceDataSetEntry ) {
			final ReferenceDataSet thatReferenceDataSet = ((BiomedicalReferenceDataSetEntry) entry).referenceDataSet;
			return isSameAs( referenceDataSet, thatReferenceDataSet );
		}
		else {
			return false;
		}
	}

	/**
	 * Builds a key for each set and compares the keys, the same test the component's status
	 * listener uses.
	 */
	static boolean isSameAs( final ReferenceDataSet lhs, final ReferenceDataSet rhs )
	{
		final BiomedicalReferenceDataSetKey lhsKey = new BiomedicalReferenceDataSetKey( lhs );
		final BiomedicalReferenceDataSetKey rhsKey = new BiomedicalReferenceDataSetKey( rhs );
		return lhsKey.equals( rhsKey );
	}

	@Override
	protected DownloadStatus getDownloadStatus()
	{
		return dataHandler.getDownloadStatus( referenceDataSet );
	}

	public ReferenceDataSet getReferenceDataSet()
	{
		return referenceDataSet;
	}

	private static class BiomedicalReferenceDataSetEntryComparator
			implements Comparator<BiomedicalReferenceDataSetEntry>
	{
		@Override
		public int compare( final BiomedicalReferenceDataSetEntry o1, final BiomedicalReferenceDataSetEntry o2 )
		{
			return 0;
		}
	}
}
