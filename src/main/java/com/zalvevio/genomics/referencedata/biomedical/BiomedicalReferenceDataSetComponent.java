/*
 * Builds the detail panel for one reference data set: a header with name, version, on-disk size
 * and status icon, a row of acquire buttons plus a copy-as-custom-set button, a download progress
 * panel, an optional downloader-location note, and a table of the set's elements. Every query and
 * action goes through the shared BiomedicalDataHandler, keyed by the set held in referenceDataSet.
 * The inner acquire-buttons provider turns each generic button check and action into a set-level
 * handler call. Listeners rebuild the panel when the downloader location changes or when the
 * handler reports a status change for an element of an equal set. beginListening and stopListening
 * must be called in pairs so the handler does not keep the status listener.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadStatus;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadStatusType;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataUtils;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceSetDialog;
import com.zalvevio.genomics.referencedata.download.ReferenceDataActualDownloadPanel;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationNote;
import com.zalvevio.genomics.referencedata.legacy.PersistedReferenceDataSetAsReferenceDataSet;
import com.zalvevio.genomics.referencedata.util.ReferenceDataManagerTableBuilder;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * UI component associated with a {@link BiomedicalReferenceDataSetEntry}.  It shows a list of contents of the set
 * and supports e.g. downloading.
 */
class BiomedicalReferenceDataSetComponent extends BiomedicalReferenceDataComponentBase
{
	private static final BidiMap<DownloadStatus, String> DOWNLOAD_STATUS_TO_TABLE_VALUE = new DualHashBidiMap<>();
	static
	{
		DOWNLOAD_STATUS_TO_TABLE_VALUE.put( DownloadStatus.DOWNLOADING, "downloading" );
		DOWNLOAD_STATUS_TO_TABLE_VALUE.put( DownloadStatus.REQUESTING_DOWNLOAD, "requesting download" );
		DOWNLOAD_STATUS_TO_TABLE_VALUE.put( DownloadStatus.MIRRORING, "mirroring" );
		DOWNLOAD_STATUS_TO_TABLE_VALUE.put( DownloadStatus.INCONSISTENT, "inconsistent" );

		DOWNLOAD_STATUS_TO_TABLE_VALUE.put( DownloadStatus.DOWNLOADED, "true" );
		DOWNLOAD_STATUS_TO_TABLE_VALUE.put( DownloadStatus.NEW, "false" );
	}

	/**
	 * Shown beside the set name in the header's top-left corner.
	 */
	public static final Icon RDS_ICON = IconLoader.loadIcon( "buttons/refman_sets_24_h_p.png" );
	private static final long serialVersionUID = 1L;

	/**
	 * Copy dialog options: the user may pick where the new custom set is stored.
	 */
	private static final CustomReferenceSetDialog.Settings COPY_SETTINGS;
	static
	{
		COPY_SETTINGS = new CustomReferenceSetDialog.SettingsBuilder()
				.setAllowSelectLocation( true )
				.finish();
	}

	/**
	 * Listeners are single instances so that the same object passed to addListener can later be
	 * passed to removeListener.
	 */
	private final CreateCustomSetListener createCustomSetListener = new CreateCustomSetListener();
	private final DataSetStatusChangedListener dataSetStatusChangedListener = new DataSetStatusChangedListener();
	private final BiomedicalReferenceDataAcquireSetButtonsProvider acquireButtonsProvider = new BiomedicalReferenceDataAcquireSetButtonsProvider();

	private JButton createCustomSetButton;
	/**
	 * Stays null until init creates it, right after the button area; getActualDownloadPanel
	 * returns this field.
	 */
	private ReferenceDataActualDownloadPanel actualDownloadPanel;

	/**
	 * Every handler query and action in this component is keyed by this set.
	 */
	private final ReferenceDataSet referenceDataSet;
	private final BiomedicalSetDownloaderLocationChangedListener downloaderLocationChangedListener
	= new BiomedicalSetDownloaderLocationChangedListener();

	/**
	 * The set is assigned before init runs, because the header, the table and the button checks
	 * all read it.
	 */
	public BiomedicalReferenceDataSetComponent( final ReferenceDataSet referenceDataSet,
	                                            final ReferenceDataManagerSession session,
	                                            final BiomedicalDataHandler dataHandler )
	{
		super( dataHandler );
		this.referenceDataSet = referenceDataSet;

		init();
	}

	/**
	 * Adds the sections top to bottom in display order; the location note appears only when the
	 * factory returns one, and the final spacer leaves room for the progress panel.
	 */
	@Override
	protected void init()
	{
		add( createHeader() );
		add( createSpacer() );
		add( createButtonArea() );
		// The progress panel comes from the provider, so the buttons and the panel they drive
		// share one provider.
		actualDownloadPanel = acquireButtonsProvider.createActualDownloadPanel();
		add( actualDownloadPanel );
		// Runs once the buttons and the download panel both exist, so the first enabled states
		// match the set's current status.
		acquireButtonsProvider.updateButtonsEnabledness();
		final ReferenceDownloaderLocationNote downloaderLocationNote = createDownloaderLocationNoteIfApplicable();
		if ( downloaderLocationNote != null ) {
			add( downloaderLocationNote );
			downloaderLocationNote.addListener( downloaderLocationChangedListener );
		}
		add( createSpacer() );
		add( createHeader( "Reference Data included:" ) );
		add( createReferenceDataTable() );
		add( createSpacerToMakeRoomForProgressPanel() );
		avoidVerticalExpansion( this );
	}

	/**
	 * Registers after the base class and removes before it in stopListening, keeping the two calls
	 * mirrored.
	 */
	public void beginListening()
	{
		super.beginListening();
		dataHandler.addListener( dataSetStatusChangedListener );
	}

	public void stopListening()
	{
		dataHandler.removeListener( dataSetStatusChangedListener );
		super.stopListening();
	}

	/**
	 * The border layout puts the icon, name and version on the west side, and the on-disk size and
	 * status icon on the east side.
	 */
	private JPanel createHeader()
	{
		final JPanel panel = newPanel();
		final LayoutManager panelLayout = new BorderLayout( 5, 5 );
		panel.setLayout( panelLayout );

		final String name = referenceDataSet.getName();
		final String version = referenceDataSet.getLibraryVersion();
		// Two-line HTML label: the escaped set name at 11px, then an 8px line with the library
		// version.
		final JLabel headerLabel = new JLabel( "<html><span style='font-size:11px'>" + escapeHtml( name ) + "</span><br>" +
				"<span style='font-size:8px'>Version: " + version +
				", Reference Data Set</span></html>" );
		final JLabel rdsIcon = new JLabel( "" );
		rdsIcon.setIcon( RDS_ICON );

		final JPanel topLeftPanel = aligned( FlowLayout.LEFT, rdsIcon, headerLabel );

		panel.add( topLeftPanel, BorderLayout.WEST );

		final JLabel headerIcon = new JLabel();
		// Status is read once at build time; a later change shows only after refresh rebuilds the
		// panel.
		final DownloadStatus downloadStatus = getDownloadStatus();
		headerIcon.setIcon( downloadStatus.getIcon() );
		headerIcon.setToolTipText( downloadStatus.getTooltipText() );
		final long onDiskSize = referenceDataSet.getOnDiskSize();
		final JLabel label = ReferenceDataUIUtils.createSizeOnDiskLabel( onDiskSize );

		final JPanel alignedPanel = aligned( FlowLayout.RIGHT, label, headerIcon );
		panel.add( alignedPanel, BorderLayout.EAST );

		return panel;
	}

	private DownloadStatus getDownloadStatus()
	{
		return dataHandler.getDownloadStatus( referenceDataSet );
	}

	/**
	 * Acquire buttons come first and the Create Custom Set button is added last, all right-aligned
	 * in one row.
	 */
	private JPanel createButtonArea()
	{
		final Collection<JButton> acquireButtons = acquireButtonsProvider.createAcquireButtons();
		// Copied into a new list so that appending the extra button leaves the provider's
		// collection unchanged.
		final List<JButton> buttons = new ArrayList<>( acquireButtons );
		createCustomSetButton = new JButton( "Create Custom Set ..." );
		createCustomSetButton
				.setToolTipText( "Begin creating custom data set as a copy of this data set. It can then be customized." );
		createCustomSetButton.addActionListener( createCustomSetListener );

		buttons.add( createCustomSetButton );

		final JPanel panel = aligned( FlowLayout.RIGHT, buttons );
		avoidVerticalExpansion( panel );

		return panel;
	}

	/**
	 * Wraps the set in an adapter of the API's data set type and turns the handler's reference
	 * location into a custom location. It then opens the copy dialog with this component as
	 * parent, where the user can choose a different location.
	 */
	private void createCustomSet()
	{
		final CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
		final com.zalvevio.api.clc.referencedata.ReferenceDataSet rds = new PersistedReferenceDataSetAsReferenceDataSet( referenceDataSet );
		final CustomDataSetLocation dsLocation = CustomReferenceDataUtils.toCustomDataSetLocation(
				dataHandler.getReferenceLocation() );
		CustomReferenceSetDialog.createBaseOn( facade, rds, dsLocation, this, COPY_SETTINGS );
	}

	/**
	 * Five columns: a narrow unlabelled status-icon column, workflow role, version link, download
	 * size and on-disk size. Each row must add exactly five cells before endRow. A set with no
	 * elements yields a table with headers only.
	 */
	private JPanel createReferenceDataTable()
	{
		final ReferenceDataManagerTableBuilder builder = new ReferenceDataManagerTableBuilder();
		builder.useNarrowColumn( 0 );
		builder.addBlankHeader();
		builder.addHeader( "Workflow role" );
		builder.addHeader( "Version" );
		builder.addHeader( "Download Size" );
		builder.addHeader( "On Disk Size" );
		builder.endHeaders();

		final List<ReferenceDataElement> rdes = referenceDataSet.getReferenceData();
		for ( final ReferenceDataElement rde : rdes ) {
			final JLabel downloadStatusIcon = new JLabel( "" );
			// Status comes per element, not per set, so a partly downloaded set shows mixed icons.
			final DownloadStatus downloadStatus = dataHandler.getDownloadStatus( rde );
			downloadStatusIcon.setIcon( downloadStatus.getIcon() );
			downloadStatusIcon.setToolTipText( downloadStatus.getTooltipText() );

			builder.addCell( downloadStatusIcon );
			// The element's location fills the Workflow role column.
			builder.addCell( rde.getLocation() );
			builder.addCell( new ReferenceDataElementLink( rde ) );
			// Byte counts become readable sizes; the same is done for the on-disk column.
			builder.addCell( StringTools.humanReadableSizeFromBytes( rde.getDownloadSize() ) );
			builder.addCell( StringTools.humanReadableSizeFromBytes( rde.getOnDiskSize() ) );
			builder.endRow();
		}

		final JPanel panel = builder.finish();
		return panel;
	}

	@Override
	protected ReferenceDataActualDownloadPanel getActualDownloadPanel()
	{
		return actualDownloadPanel;
	}

	/**
	 * Returns a description and progress pair while a request is pending or the set's status type
	 * is one that isShowWhenDownloadStatus accepts. It returns null when the handler reports no
	 * status or the status should stay hidden.
	 */
	@Override
	protected Pair<String, Double> pollDownloadStatus() throws BiomedicalDataHandlerException
	{
		// A pending request is checked first, so the message shows with 0.0 progress before the
		// handler has any set download status.
		if ( dataHandler.isRequestingDownload( referenceDataSet ) ) {
			return Pair.of( "Download of set requested", 0.0 );
		}

		final ReferenceDataSetDownloadStatus setDownloadStatus = dataHandler.getDataSetDownloadStatusOrNull(
				referenceDataSet );

		if ( setDownloadStatus == null || !isShowWhenDownloadStatus(setDownloadStatus.getStatusType()) ) {
			return null;
		}

		final String description = setDownloadStatus.getDescription();
		final double progress = setDownloadStatus.getProgress();

		return Pair.of( description, progress );
	}

	/**
	 * Active, suspended and failed downloads are shown; completed, unknown and cancelled ones are
	 * hidden. Any other status type throws, so a new enum constant needs a case here.
	 */
	private boolean isShowWhenDownloadStatus( final ReferenceDataSetDownloadStatusType statusType )
	{
		switch ( statusType ) {
			case COMPLETED:
			case UNKNOWN:
			case CANCELLED:
				return false;

			case ACTIVE:
			case SUSPENDED:
			case FAILED:
				return true;

			default:
				throw new UnexpectedEnumException( statusType );
		}
	}

	/**
	 * Version cell that, when clicked, moves the dialog from this set to the chosen element.
	 */
	private class ReferenceDataElementLink extends HyperLinkLabel
	{
		private static final long serialVersionUID = 1L;

		protected ReferenceDataElementLink( final ReferenceDataElement rde )
		{
			// The element is the link object and its version is the text; linkClicked relies on
			// this to cast the link back to the element.
			super( rde, rde.getVersion() );
		}

		protected void linkClicked( Object link )
		{
			final ReferenceDataElement rde = (ReferenceDataElement) link;

			dataHandler.navigateFromSetToElement( referenceDataSet, rde );
		}
	}

	private class CreateCustomSetListener implements ActionListener
	{
		@Override
		public void actionPerformed( final ActionEvent e )
		{
			createCustomSet();
		}
	}

	/**
	 * Ties the generic acquire buttons to this set: each can-check and action calls the handler's
	 * set-level method for referenceDataSet, and the status and progress panel come from the outer
	 * component.
	 */
	private class BiomedicalReferenceDataAcquireSetButtonsProvider extends
			BiomedicalReferenceDataAcquireButtonsProvider
	{
		@Override
		protected BiomedicalDataHandler getDataHandler()
		{
			return dataHandler;
		}

		@Override
		protected ReferenceDataActualDownloadPanel getActualDownloadPanel()
		{
			return BiomedicalReferenceDataSetComponent.this.getActualDownloadPanel();
		}

		@Override
		protected DownloadStatus getDownloadStatus()
		{
			return BiomedicalReferenceDataSetComponent.this.getDownloadStatus();
		}

		@Override
		protected boolean canMirror()
		{
			return dataHandler.canMirrorSet( referenceDataSet );
		}

		@Override
		protected void doMirror( final BiomedicalDataHandlerExceptionCallback exceptionCallback )
		{
			dataHandler.mirrorSet( referenceDataSet, exceptionCallback );
		}

		/**
		 * Download is offered while any element is missing. Delete is offered while any element is
		 * present, so a partly downloaded set offers both.
		 */
		@Override
		protected boolean canDownload()
		{
			return dataHandler.isPartiallyNotDownloaded( referenceDataSet );
		}

		@Override
		protected void doDownload( final ReferenceDownloaderLocation location,
		                           final BiomedicalDataHandlerStartDownloadCallback startDownloadCallback )
		{
			dataHandler.downloadSet( referenceDataSet, location, startDownloadCallback );
		}

		@Override
		protected boolean canDelete()
		{
			return dataHandler.isPartiallyDownloaded( referenceDataSet );
		}

		/**
		 * Asks for confirmation first. On yes it deletes the set under a busy message and returns
		 * true. On any other answer nothing is deleted and it returns false.
		 */
		@Override
		protected boolean doDelete( final BiomedicalDataHandlerExceptionCallback exceptionCallback )
		{
			final String confirmMessage = getConfirmDeleteMessage();

			final int confirmOutcome = ClcMessages.showConfirm( BiomedicalReferenceDataSetComponent.this,
					confirmMessage,
					"Confirm delete",
					JOptionPane.YES_NO_OPTION );
			// ClcMessages.showConfirm reports a confirmation as 3
			if ( 3 == confirmOutcome ) {
				BiomedicalReferenceDataSetComponent.this.runWithBusyMessage( "Deleting data set",
						() -> dataHandler.deleteSet( referenceDataSet, exceptionCallback ) );
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * Warns that elements shared with other downloaded sets are also removed from those sets.
		 */
		private String getConfirmDeleteMessage()
		{
			final StringBuilder sb = new StringBuilder();
			sb.append( "This will delete all downloaded elements from the Reference Data Set: " +
					referenceDataSet.getName() +
					". Any elements that are members of multiple, previously downloaded Reference Data Sets will be deleted from the other Reference Data Sets as well. Do you wish to continue?" );
			return sb.toString();
		}

		@Override
		protected boolean canCancelDownload()
		{
			return dataHandler.canCancelDataSetDownload( referenceDataSet );
		}

		@Override
		protected void doCancel( final BiomedicalDataHandlerExceptionCallback exceptionCallback )
		{
			dataHandler.cancelDataSetDownload( referenceDataSet, exceptionCallback );
		}

		@Override
		protected boolean canSuspendDownload()
		{
			return dataHandler.canSuspendDataSetDownload( referenceDataSet );
		}

		@Override
		protected void doSuspend( final BiomedicalDataHandlerExceptionCallback exceptionCallback )
		{
			dataHandler.suspendDataSetDownload( referenceDataSet, exceptionCallback );
		}

		@Override
		protected boolean canResumeDownload()
		{
			return dataHandler.canResumeDataSetDownload( referenceDataSet );
		}

		@Override
		protected void doResume( final BiomedicalDataHandlerExceptionCallback exceptionCallback )
		{
			dataHandler.resumeDataSetDownload( referenceDataSet, exceptionCallback );
		}

		@Override
		protected boolean canRetryDownload()
		{
			return dataHandler.canRetryDataSetDownload( referenceDataSet );
		}

		@Override
		protected void doRetry( final BiomedicalDataHandlerExceptionCallback exceptionCallback )
		{
			dataHandler.retryDataSetDownload( referenceDataSet, exceptionCallback );
		}
	}

	/**
	 * A new downloader location rebuilds the panel so that the button states and the note match
	 * it.
	 */
	private class BiomedicalSetDownloaderLocationChangedListener implements ReferenceDownloaderLocationNote.Listener
	{
		@Override
		public void onDownloaderLocationChanged(
				final ReferenceDownloaderLocation newDownloaderLocation )
		{
			refresh();
		}
	}

	/**
	 * Ignores every handler event except a status change for an element of a set with the same key
	 * as this one.
	 */
	private class DataSetStatusChangedListener extends EmptyBiomedicalDataHandlerListener
	{
		@Override
		public void onElementInSetStatusChanged( final ReferenceDataSet rds )
		{
			// Sets are matched by key rather than by reference, so an event carrying a different
			// instance of the same set still triggers the refresh.
			if ( BiomedicalReferenceDataSetEntry.isSameAs( referenceDataSet, rds ) ) {
				refreshInUIThread();
			}
		}
	}
}
