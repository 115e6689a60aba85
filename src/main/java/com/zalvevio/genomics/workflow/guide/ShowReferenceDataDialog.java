/*
 * Builds a document-modal dialog that shows one grid row per reference data usage row. Each row
 * shows the role, download size, on-disk size and item name or count, followed by a download
 * control and a show-in-navigator button. The constructor creates a RowView per row, places the
 * rows in a GridBagLayout under a preamble, and adds one button per whole-set download action from
 * ReferenceDataBusyRunnerDownloadHelper. Every download started here reports back through
 * busyDownloadCallback. That callback runs recheckReferenceDataAvailability, which re-evaluates
 * all row and set actions against the shared locations list. The inner actions of RowView reach
 * the dialog's manager, locations and callback through their enclosing instances.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactory;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactoryManager;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.clc.gui.components.CopyableLabels;
import com.zalvevio.api.clc.gui.components.PopupMenuButtonBuilder;
import com.zalvevio.api.clc.refdata.ReferenceDataBusyRunnerDownloadHelper;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.WorkbenchReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.WorkbenchReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.framework.navigation.Navigator;
import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataElementAsReferenceDataElement;
import com.zalvevio.progene.workflow.guide.refdatausage.ReferenceDataUsage;
import com.zalvevio.progene.workflow.guide.refdatausage.ReferenceDataUsageRow;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShowReferenceDataDialog extends ClcDialog
{
	/**
	 * Shared by single-option download buttons and by the popup menu button used when a row has
	 * several acquire options.
	 */
	private static final ClcIcon DOWNLOAD_ICON = new DefaultClcIcon( "clcobjects/download_from_web" );

	private static final ClcIcon NAVIGATE_TO_ICON = new DefaultClcIcon("actions/find_in_project");
	/**
	 * Used both as the popup button's disabled tooltip and as the tooltip a download action takes
	 * once its location already holds the element.
	 */
	private static final String REFERENCE_ALREADY_DOWNLOADED_TOOLTIP = "The reference data has already been downloaded" ;

	private static final long serialVersionUID = 1L;

	private static boolean isWeirdEffectOfAddingBottomPanel()
	{
		// enables the inset and size adjustments applied to the rows and buttons of this dialog
		return true ;
	}

	private static JComponent createCopyableLabel( String contents )
	{
		return CopyableLabels.createCopyableLabel(contents);
	}

	/**
	 * Header cells are bold and centred so they stand apart from the plain row labels placed in
	 * the same grid columns.
	 */
	private static JLabel createHeaderLabel( String header )
	{
		JLabel label = new JLabel( header ) ;
		label.setHorizontalAlignment( SwingConstants.CENTER );

		label.setFont( label.getFont().deriveFont(Font.BOLD));
		return label;
	}

	/**
	 * Makes the component square, with the side taken from its preferred height. For example, a
	 * preferred size of 40x24 becomes 24x24, which keeps the icon buttons compact. While
	 * isWeirdEffectOfAddingBottomPanel holds, the minimum and maximum sizes are pinned to the same
	 * square.
	 */
	private static void makeQuadratic( JComponent component )
	{
		Dimension preferredSize = component.getPreferredSize();
		Dimension newPreferredSize = new Dimension( preferredSize.height, preferredSize.height );
		component.setPreferredSize( newPreferredSize );
		if ( isWeirdEffectOfAddingBottomPanel() )
		{
			component.setMaximumSize( newPreferredSize );
			component.setMinimumSize( newPreferredSize );
		}
	}

	public ShowReferenceDataDialog( Window owner, String executableTitle,
			ReferenceDataSetAndUsage referenceDataSetAndUsage, WorkbenchManager manager )
	{
		super(owner, null, "Close", "Help");

		setTitle( "View Reference Data" ) ;

		// Kept for the hyperlink handler and for the whole-set download actions built later in the
		// constructor.
		this.referenceDataSet = referenceDataSetAndUsage.getReferenceDataSet() ;

		this.manager = manager ;
		// Must be assigned before any RowView is built, because the RowView constructor iterates
		// these locations to collect acquire options. The manager above must also be set first,
		// because row actions are initialised with it.
		this.locations = WorkflowGuideReferenceDataTools.getLocationsWhenNotExecuting() ;

		ReferenceDataUsage<ReferenceDataElement, ReferenceDataItem> referenceDataUsage = referenceDataSetAndUsage.getUsage();

		List<? extends ReferenceDataUsageRow<ReferenceDataElement, ReferenceDataItem>> rows = referenceDataUsage.getRows();

		this.rowViews = new ArrayList<RowView>( rows.size() ) ;

		// Collects every row's element so that the whole-set download actions cover all elements
		// listed in the dialog.
		Collection<ReferenceDataElement> elements = new ArrayList<ReferenceDataElement>( rows.size() );

		for ( ReferenceDataUsageRow<ReferenceDataElement, ReferenceDataItem> row: rows )
		{
			RowView rowView = new RowView( row );
			this.rowViews.add( rowView );
			// Sets the initial enabled state and tooltips of the row's actions from current
			// availability before the dialog is shown.
			rowView.update();

			elements.add( row.getElement() ) ;
		}

		JPanel component = new JPanel( new BorderLayout() );

		JPanel preamble = new JPanel( new GridBagLayout() );

		GridBagConstraints preambleContraints = new GridBagConstraints() ;

		preambleContraints.gridx = 0 ;
		preambleContraints.gridy = 0 ;
		preambleContraints.fill = GridBagConstraints.HORIZONTAL ;
		preambleContraints.weightx = 1.0 ;
		preambleContraints.anchor = GridBagConstraints.WEST ;


		// The preamble is a single column: each add is followed by gridy++, so components stack
		// vertically, with 5-pixel struts as gaps.
		preamble.add( new JLabel( executableTitle + " uses the following reference data set:" ), preambleContraints );
		preambleContraints.gridy++;
		preamble.add( Box.createVerticalStrut( 5 ), preambleContraints );
		preambleContraints.gridy++;

		// Clicking the set name opens the reference data manager focused on this set, with this
		// dialog passed as the owner.
		HyperLinkLabel linkLabel = new HyperLinkLabel( referenceDataUsage.getReferenceDataSet().getFullName(),
				() -> {
					WorkbenchReferenceDataFacade facade = WorkbenchReferenceDataFacadeManager.getFacade();
					facade.beginOpenReferenceDataManager()
						  .referenceDataSet( this.referenceDataSet )
						  .owner( this )
						  .show();
		} );
		linkLabel.setHorizontalAlignment( SwingConstants.CENTER );
		preamble.add( linkLabel , preambleContraints );
		preambleContraints.gridy++;
		preamble.add( Box.createVerticalStrut( 5 ), preambleContraints );
		preambleContraints.gridy++;

		preamble.add( new JLabel( "The following reference data elements are used:" ), preambleContraints );
		preambleContraints.gridy++;
		preamble.add( Box.createVerticalStrut( 5 ), preambleContraints );
		preambleContraints.gridy++;


		component.add( preamble, BorderLayout.NORTH );
		JPanel rowsContents = new JPanel( new GridBagLayout() );
		rowsContents.setBorder( BorderFactory.createEtchedBorder() );
		GridBagConstraints rowsContentsContraints = new GridBagConstraints();
		rowsContentsContraints.fill = GridBagConstraints.HORIZONTAL;
		rowsContentsContraints.insets = new Insets( 2, 3, 2, 3 );
		Insets defaultInsets = rowsContentsContraints.insets;
		if ( isWeirdEffectOfAddingBottomPanel() )
		{
			rowsContentsContraints.insets = new Insets( defaultInsets.top + 5, defaultInsets.left, defaultInsets.bottom, defaultInsets.right );
		}
		rowsContentsContraints.gridx = 0;
		rowsContentsContraints.gridy = 0;
		rowsContents.add( createHeaderLabel("Name") , rowsContentsContraints );
		rowsContentsContraints.gridx++;
		rowsContents.add( createHeaderLabel("Download size"), rowsContentsContraints );
		rowsContentsContraints.gridx++;
		rowsContents.add( createHeaderLabel("On disk size"), rowsContentsContraints );
		rowsContentsContraints.gridx++;
		rowsContents.add( createHeaderLabel("Item"), rowsContentsContraints );
		rowsContentsContraints.gridx++;

		// The two glue cells occupy header columns 4 and 5, above the download and navigator
		// buttons, so the header spans the same six columns as each row.
		rowsContents.add( Box.createHorizontalGlue(), rowsContentsContraints );
		rowsContentsContraints.gridx++;
		rowsContents.add( Box.createHorizontalGlue(), rowsContentsContraints );
		rowsContentsContraints.gridx++;

		if ( isWeirdEffectOfAddingBottomPanel() )
		{
			rowsContentsContraints.insets = defaultInsets;
		}

		rowsContentsContraints.gridy++;
		rowsContentsContraints.gridx = 0;

		// Each RowView fills columns 0 to 5 of its own grid row, then gridx is reset and gridy
		// advanced for the next row.
		for (int i = 0, max = rowViews.size(); i < max; i++ )
		{
			RowView rowView = rowViews.get( i );

			// Only the last row gets 5 extra pixels of bottom inset, mirroring the header's top
			// padding. The insets are restored after that row is added.
			if ( i == max - 1 )
			{
				if ( isWeirdEffectOfAddingBottomPanel() )
				{
					rowsContentsContraints.insets = new Insets( defaultInsets.top, defaultInsets.left, defaultInsets.bottom + 5, defaultInsets.right );
				}
			}

			// Role and item labels are left-aligned, while the two size columns are centred.
			rowsContentsContraints.anchor = GridBagConstraints.WEST;
			rowsContents.add( rowView.getRoleLabel(), rowsContentsContraints );
			rowsContentsContraints.gridx++;
			rowsContentsContraints.anchor = GridBagConstraints.CENTER;
			rowsContents.add( rowView.getDownloadSizeLabel(), rowsContentsContraints );
			rowsContentsContraints.gridx++;
			rowsContents.add( rowView.getOnDiskSizeLabel(), rowsContentsContraints );
			rowsContentsContraints.gridx++;
			rowsContentsContraints.anchor = GridBagConstraints.WEST;
			rowsContents.add( rowView.getItemsLabel(), rowsContentsContraints );

			rowsContentsContraints.gridx++;
			rowsContents.add( rowView.getDownloadComponent(), rowsContentsContraints );
			rowsContentsContraints.gridx++;

			rowsContents.add( rowView.getShowInNavigatorComponent(), rowsContentsContraints );
			rowsContentsContraints.gridx++;

			if ( i == max - 1 )
			{
				if ( isWeirdEffectOfAddingBottomPanel() )
				{
					rowsContentsContraints.insets = defaultInsets;
				}
			}

			rowsContentsContraints.gridy++;
			rowsContentsContraints.gridx = 0;
		}

		component.add( rowsContents, BorderLayout.CENTER ) ;

		// Builds the whole-set download actions over all collected elements and the shared
		// locations. busyDownloadCallback is a field initialised before the constructor body runs,
		// so it is already set here. If the helper returns no actions, no bottom panel is added.
		this.downloadAllActions = ReferenceDataBusyRunnerDownloadHelper.createDownloadReferenceDataSetActions( this, referenceDataSet, elements, locations, busyDownloadCallback );

		if ( downloadAllActions.size() > 0 )
		{
			JPanel acquireAllPanel = new JPanel( new GridBagLayout() );

			GridBagConstraints acquireAllContraints = new GridBagConstraints() ;

			acquireAllContraints.fill = GridBagConstraints.HORIZONTAL ;

			acquireAllContraints.gridx = 0 ;
			acquireAllContraints.gridy = 0 ;

			// Each set-download button is widened by 10 pixels, and from the second button onward
			// a 10-pixel strut separates it from the previous one.
			acquireAllContraints.ipadx = 10;

			for ( int i = 0; i < downloadAllActions.size(); i++ )
			{
				if ( i > 0 )
				{
					acquireAllPanel.add( Box.createHorizontalStrut( 10 ), acquireAllContraints );
					acquireAllContraints.gridx++;
				}

				ReferenceDataBusyRunnerDownloadHelper.DownloadReferenceDataSetAction downloadAllAction = downloadAllActions.get( i ) ;

				acquireAllPanel.add( new JButton( downloadAllAction ), acquireAllContraints );
				acquireAllContraints.gridx++;
			}

			component.add( acquireAllPanel, BorderLayout.SOUTH);
		}

		setComponent(component);

		HelpBroker helpBroker = manager.getHelpBroker();
		// Binds the dialog's Help button to the reference data help topic in the workbench help
		// set.
		helpBroker.enableHelpOnButton(getHelpButton(), GenomicsWorkflowGuideHelpIds.REFERENCE_DATA_HELP_ID, helpBroker.getHelpSet()) ;

		// Document modality blocks input to the owner's window hierarchy while the dialog is open.
		// It is set before pack and placement.
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		pack();

		setLocationRelativeTo(owner);
		this.setResizable(false);
		revalidate();

	}


	/**
	 * Re-evaluates every row's download and navigator actions and every whole-set action. It runs
	 * through busyDownloadCallback after a download, and directly when an action finds the data
	 * already present or no longer available.
	 */
	private void recheckReferenceDataAvailability()
	{
		for ( RowView rowView: this.rowViews )
		{
			rowView.update() ;
		}

		for ( ReferenceDataBusyRunnerDownloadHelper.DownloadReferenceDataSetAction each: downloadAllActions )
		{
			each.checkEnabled() ;
		}
	}

	private final WorkbenchManager manager ;
	private final ReferenceDataSet referenceDataSet ;
	private final List<? extends ReferenceDataLocation> locations ;
	private final List<RowView> rowViews;
	/**
	 * The final fields below are all assigned in the constructor before the dialog is shown.
	 */
	private final List<? extends ReferenceDataBusyRunnerDownloadHelper.DownloadReferenceDataSetAction> downloadAllActions ;

	// our copy of the callback handed to ReferenceDataBusyRunnerDownloadHelper
	private final ReferenceDataBusyRunnerDownloadHelper.RunDownloadCallback busyDownloadCallback =
			this::recheckReferenceDataAvailability;


	/**
	 * Owns the Swing components of one usage row and the actions that download its element or show
	 * its items. It reads the dialog's locations and manager, so it can only be constructed after
	 * those fields are assigned.
	 */
	private class RowView
	{
		public RowView( ReferenceDataUsageRow<ReferenceDataElement, ReferenceDataItem> row )
		{
			this.element = row.getElement();
			this.items = row.getItems();

			this.roleLabel = createCopyableLabel( row.getRole() );

			// A null size from the tools class is shown as N/A instead of being formatted. The
			// on-disk size is handled the same way below.
			Number dlSize= WorkflowGuideReferenceDataTools.getDownloadSizeInBytes( element );
			String downloadSizeText;
			if ( dlSize != null )
			{
				downloadSizeText = WorkflowGuideReferenceDataTools.formatSize( dlSize ) ;
			}
			else
			{
				downloadSizeText = "N/A";
			}

			this.downloadSizeLabel = new JLabel( downloadSizeText );

			Number onDiskSize = WorkflowGuideReferenceDataTools.getOnDiskSizeInBytes( element );

			String onDiskSizeText;

			if ( onDiskSize != null )
			{
				onDiskSizeText = WorkflowGuideReferenceDataTools.formatSize( onDiskSize ) ;
			}
			else
			{
				onDiskSizeText = "N/A";
			}

			this.onDiskSizeLabel = new JLabel ( onDiskSizeText );

			Collection<? extends ReferenceDataItem> items = row.getItems();

			// The items cell shows a count such as "3 items" for several items, a copyable item
			// name for exactly one item, and "-none-" for no items.
			if ( items.size() > 1 )
			{
				this.itemsLabel = new JLabel( items.size() + " items" );
			}
			else if ( items.size() == 1 )
			{
				this.itemsLabel = createCopyableLabel( items.iterator().next().getName() );
			}
			else
			{
				this.itemsLabel = new JLabel("-none-");
			}

			// Pairs each location with each acquire option the element offers there. For example,
			// two locations with one and two options give three pairs, which produce a popup menu.
			// Exactly one pair gives a plain button, and no pairs give a placeholder label.
			List< Pair< ReferenceDataLocation, ReferenceDataAcquireOption > > locationsAndOptions =
					new ArrayList<Pair<ReferenceDataLocation, ReferenceDataAcquireOption>>() ;

			for ( ReferenceDataLocation location: locations )
			{
				List<? extends ReferenceDataAcquireOption> acquireOptions = element.getAcquireOptions( location );
				for ( ReferenceDataAcquireOption option: acquireOptions )
				{
					locationsAndOptions.add( Pair.of( location, option ) ) ;
				}
			}

			if ( locationsAndOptions.size() > 1  )
			{
				PopupMenuButtonBuilder downloadMenuButtonBuilder =
						PopupMenuButtonBuilder.begin()
							.setIcon( DOWNLOAD_ICON )
							.setToolTip( "Download reference data" )
							.setToolTipWhenDisabled( REFERENCE_ALREADY_DOWNLOADED_TOOLTIP )
							.noCaption();
				this.downloadActions = new ArrayList<DownloadElementAction>( locationsAndOptions.size() );
				for ( Pair<ReferenceDataLocation, ReferenceDataAcquireOption> pair: locationsAndOptions )
				{
					this.downloadActions.add(new DownloadMultipleOptionsAction( pair.left(), pair.right() ) );
				}

				for ( DownloadElementAction downloadAction: this.downloadActions )
				{
					downloadMenuButtonBuilder.addAction( downloadAction );
				}

				downloadMenuButtonBuilder.finish();

				// popupHandler is only set in this multi-option branch. update() refreshes it so
				// the menu entries follow the actions' enabled states.
				this.popupHandler = downloadMenuButtonBuilder.getPopupHandler();
				this.downloadComponent = downloadMenuButtonBuilder.finish();
			}
			else if ( locationsAndOptions.size() == 1 )
			{
				Pair<ReferenceDataLocation, ReferenceDataAcquireOption> pair = locationsAndOptions.iterator().next();

				DownloadElementAction downloadAction = new DownloadSingleOptionAction(pair.left(), pair.right()) ;
				this.downloadActions = List.of( downloadAction );
				// The single-option action is initialised with the workbench manager before it is
				// wrapped in a button.
				downloadAction.init( ShowReferenceDataDialog.this.manager );
				this.downloadComponent = new JButton( downloadAction );
			}
			else
			{
				this.downloadActions = Collections.emptyList() ;
				this.downloadComponent = new JLabel( "!?" );
			}
			// Both button cells of the row are squared so that they line up across all rows.
			makeQuadratic( this.downloadComponent );

			this.showInNavigatorAction = new ShowInNavigatorAction();
			this.showInNavigatorAction.init( ShowReferenceDataDialog.this.manager );
			this.showInNavigatorComponent = new JButton( showInNavigatorAction );
			makeQuadratic( this.showInNavigatorComponent );
		}

		public JComponent getRoleLabel()
		{
			return roleLabel;
		}

		public JComponent getDownloadSizeLabel()
		{
			return downloadSizeLabel;
		}


		public JComponent getOnDiskSizeLabel()
		{
			return onDiskSizeLabel;
		}

		public JComponent getItemsLabel()
		{
			return itemsLabel;
		}

		public JComponent getDownloadComponent()
		{
			return downloadComponent;
		}

		public JComponent getShowInNavigatorComponent()
		{
			return showInNavigatorComponent;
		}



		/**
		 * Called at construction and after every download. It rechecks each download action,
		 * refreshes the popup menu if there is one, then rechecks the navigator action.
		 */
		public void update()
		{
			for ( DownloadElementAction downloadAction: this.downloadActions )
			{
				downloadAction.checkEnabled() ;
			}
			if ( this.popupHandler != null )
			{
				this.popupHandler.refresh();
			}
			this.showInNavigatorAction.checkEnabled();
		}

		/**
		 * Binds one location and acquire option. The tooltip starts as the option's description.
		 */
		private abstract class DownloadElementAction extends DefaultClcAction
		{
			private static final long serialVersionUID = 1L;


			public DownloadElementAction( ReferenceDataLocation location, ReferenceDataAcquireOption acquireOption )
			{
				this.location = location ;
				this.acquireOption = acquireOption;
				this.putValue( SHORT_DESCRIPTION, acquireOption.getDescription() ) ;
			}


			/**
			 * The action is disabled, and its tooltip replaced, as soon as the element is
			 * available at this action's own location.
			 */
			public void checkEnabled() {
				if ( RowView.this.element.isAvailable( location ) )
				{
					setEnabled( false );
					this.putValue( SHORT_DESCRIPTION, REFERENCE_ALREADY_DOWNLOADED_TOOLTIP );
				}
				else
				{
					setEnabled( true );
				}
			}
			@Override
			protected void execute(ActionEvent e) throws Exception
			{
				// For biomedical elements, cached download state for this location is invalidated
				// before availability is tested.
				if ( RowView.this.element instanceof BiomedicalReferenceDataElementAsReferenceDataElement rde )
				{
					rde.invalidateCachedDownloads( location );
				}

				// If the element is already present, the dialog is only refreshed. Otherwise the
				// element is downloaded in a busy window that shows errors, and the callback
				// refreshes the dialog afterwards.
				if ( RowView.this.element.isAvailable( location ) )
				{
					// already available, so just refresh
					ShowReferenceDataDialog.this.recheckReferenceDataAvailability();
				}
				else
				{
					ReferenceDataBusyRunnerDownloadHelper.runDownloadReferenceDataElementInBusyWindowShowErrorMessage(
							ShowReferenceDataDialog.this,
							RowView.this.element,
							this.acquireOption ,
							busyDownloadCallback);
				}
			}

			protected final ReferenceDataLocation location ;
			protected final ReferenceDataAcquireOption acquireOption;
		}
		/**
		 * Used when the row has exactly one location and option pair. The button shows only the
		 * download icon.
		 */
		private class DownloadSingleOptionAction extends RowView.DownloadElementAction
		{
			private static final long serialVersionUID = 1L;

			public DownloadSingleOptionAction( ReferenceDataLocation location,
					ReferenceDataAcquireOption acquireOption )
			{
				super( location, acquireOption) ;
			}

			@Override
			public String getName()
			{
				return "" ;
			}

			public ClcIcon createIcon()
			{
				return DOWNLOAD_ICON ;
			}

		}

		/**
		 * Used for popup menu entries, where each entry is labelled by its acquire option's
		 * description and has no icon.
		 */
		private class DownloadMultipleOptionsAction extends RowView.DownloadElementAction
		{
			private static final long serialVersionUID = 1L;

			public DownloadMultipleOptionsAction(ReferenceDataLocation location,
					ReferenceDataAcquireOption acquireOption) {
				super( location, acquireOption) ;
			}

			public String getName()
			{
				return acquireOption.getDescription();
			}

			// no icon
		}

		/**
		 * Selects the row's downloaded items in the current navigator, and reports when they
		 * cannot be found.
		 */
		private class ShowInNavigatorAction extends DefaultClcAction
		{

			private static final long serialVersionUID = 1L;

			public String getName()
			{
				return "";
			}

			@Override
			public void checkEnabled()
			{
				// A row with no items keeps the button enabled, with a "No items" tooltip.
				// Otherwise the button is enabled as soon as any location holds the element.
				if ( RowView.this.items.isEmpty())
				{
					setEnabled( true );
					putValue( SHORT_DESCRIPTION, "No items" );
				}
				else
				{
					for ( ReferenceDataLocation location: ShowReferenceDataDialog.this.locations )
					{
						if ( RowView.this.element.isAvailable( location ) )
						{
							setEnabled( true );
							putValue( SHORT_DESCRIPTION, "Show in navigation area" ) ;
							return;
						}
					}
					setEnabled( false );
					putValue( SHORT_DESCRIPTION, "The reference data element has not been downloaded" ) ;
				}
			}

			@Override
			protected void execute(ActionEvent e)
			{
				// Walks the locations in order. At the first location that holds the element, it
				// resolves each item's URL to a ClcObject through the parameter factory. If no
				// object resolved and there were no errors, the loop moves on to the next
				// location.
				for ( ReferenceDataLocation location: ShowReferenceDataDialog.this.locations )
				{
					if ( RowView.this.element instanceof BiomedicalReferenceDataElementAsReferenceDataElement rde )
					{
						rde.invalidateCachedDownloads( location );
					}

					if ( RowView.this.element.isAvailable( location ) )
					{
						List<ClcObject> objects = new ArrayList<ClcObject>() ;
						// Failures are collected per item rather than thrown, so one unresolvable
						// item does not stop the others from being tried.
						Collection<Exception> exceptions = new ArrayList<Exception>() ;

						for ( ReferenceDataItem item: RowView.this.items )
						{
							String name = item.getName();
							String url = item.getUrl( location );

							ParameterFactory pf = ParameterFactoryManager.getParameterFactory();
							ClcUrlBean clcUrl = pf.createClcUrl(name, url);

							try {
								ClcObject object = pf.getClcObjectFromUrl( clcUrl, ShowReferenceDataDialog.this.manager );
								objects.add( object ) ;
							}
							catch (Exception ex) {
								exceptions.add( ex ) ;
							}
						}

						// If any object was resolved, the first one is selected and errors are
						// ignored. For example, with three items of which two resolve, the first
						// resolved object is shown and the one failure is not reported.
						if ( objects.size() > 0 )
						{
							Navigator currentNavigator = ShowReferenceDataDialog.this.manager.getWorkspaceManager().getCurrentWorkspace()
									.getCurrentNavigator();
							ClcObject ro = objects.iterator().next();
							currentNavigator.setSelectedStructure( ro ) ;
							return ;
						}

						// When nothing resolved, only the first collected error is shown, using
						// the dialog's root pane as the parent.
						if ( exceptions.size() > 0 )
						{
							Exception ex = exceptions.iterator().next();

							ClcMessages.showEndUserError( rootPane, "Failed to navigate to element", "There was an error navigating to the downloaded reference data element: " + ex.getMessage(), ex, null  );
							return ;
						}
					}
				}

				// no location yielded an object to show
				recheckReferenceDataAvailability();

				// Reached only when no location produced an object or an error, so the dialog is
				// refreshed before the user is told the element is gone.
				ClcMessages.showInformation( rootPane, "The reference data element is no longer available.", "Failed to navigate to element" );
			}

			public ClcIcon createIcon()
			{
				return NAVIGATE_TO_ICON ;
			}
		}

		/**
		 * The element and items come from the usage row and stay fixed for the lifetime of the
		 * dialog.
		 */
		private final ReferenceDataElement element ;
		private final Collection<? extends ReferenceDataItem> items ;

		private final JComponent roleLabel;
		private final JComponent downloadSizeLabel;
		private final JComponent onDiskSizeLabel;
		private final JComponent itemsLabel;
		private final List<DownloadElementAction> downloadActions ;
		/**
		 * Not final because only the multi-option branch assigns it. update() tests it for null.
		 */
		private PopupMenuButtonBuilder.PopupHandler popupHandler ;

		private final JComponent downloadComponent;
		private final ShowInNavigatorAction showInNavigatorAction;
		private final JComponent showInNavigatorComponent;
	}


}
