/*
 * Builds the reference data management dialog: one top-bar button and one panel per contribution
 * from ReferenceDataManagerContributionRegistry, plus a reference-location chooser and an error
 * panel. Each contribution starts its session on its own thread, and the outcome is handed back to
 * the Swing event thread to mark its panel. Contributions talk back through the shared session,
 * whose entry, error and navigation events are replayed on the event thread across all panels.
 * Disposing the dialog records a static memento (location, contribution, selected entry). A later
 * dialog restores it once that same contribution finishes starting, and shows a welcome screen on
 * first use or when the restore fails.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.algorithm.Edt;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.free.framework.help.HelpFetcher;
import com.zalvevio.api.free.gui.dialog.AbstractTwoToneDialog;
import com.zalvevio.api.free.help.HelpButtonUtils;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogError;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogErrorEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContributionRegistry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.genomics.referencedata.StartOfSessionByLocationException;
import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.genomics.referencedata.ReferenceLocationsProvider;
import com.zalvevio.genomics.referencedataset.dialog.TopBarButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.slf4j.Logger;

/**
 * Dialog for managing reference data, with one panel per registered {@link ReferenceDataManagerContribution}.
 */
public class ReferenceDataManagerDialog extends AbstractTwoToneDialog {

	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataManagerDialog.class);

	/**
	 * Used only as the initial size in setupLayouts; the dialog stays resizable.
	 */
	public static final int WIDTH = 1100;
	public static final int HEIGHT = 600;

	private static final long serialVersionUID = 1L;

	/**
	 * Action command of the Close button; actionPerformed compares against it to dispose the
	 * dialog.
	 */
	private static final String ACTION_CLOSE = "close";

	/**
	 * Session shared with the {@link ReferenceDataManagerContribution}s.
	 */
	private final transient ReferenceDataManagerSession session = new DialogReferenceDataManagerSession();

	/**
	 * Started in setupReferenceLocationPanel and stopped in dispose; it supplies the available
	 * locations both to the location panel and, through the session, to contributions.
	 */
	private final transient ReferenceLocationsProvider referenceLocationsProvider = new ReferenceLocationsProvider();

	private final transient WorkbenchManager manager;

	/**
	 * Ensures certain properties of the most recent use of the ReferenceDataManagerDialog (in the current JVM
	 * session) are "remembered". It is static since the dialog is transient, so there is then no way to remember state
	 * between "sessions".
	 */
	private static Memento lastUse;

	/**
	 * Mapping from {@link ReferenceDataManagerContribution} to the assigned {@link ReferenceDataManagerContributionPanel}
	 * .
	 */
	private final transient Map<ReferenceDataManagerContribution, ReferenceDataManagerContributionPanel> contributionToPanel;

	/**
	 * The registered {@link ReferenceDataManagerContribution}s.
	 */
	private final transient List<ReferenceDataManagerContribution> contributions = CreateList.of();

	/**
	 * Panel for choosing the current reference location.
	 */
	private ReferenceLocationPanel referenceLocationPanel;

	/**
	 * Panel for errors reported by the contributions.
	 */
	private ReferenceDataErrorPanel errorPanel;

	/**
	 * Mapping from {@link ReferenceDataManagerContribution} to the assigned {@link TopBarButton} that allows it to be
	 * selected by the user.
	 */
	private final transient Map<ReferenceDataManagerContribution, TopBarButton> contributionToButton;

	/**
	 * Supports switching to a panel by title.
	 */
	private final transient Map<String, ReferenceDataManagerContribution> titleToContribution;

	/**
	 * The currently selected contribution.
	 */
	private ReferenceDataManagerContribution currentContribution;

	/**
	 * The currently selected button.
	 */
	private TopBarButton currentTopBarButton;

	/**
	 * The currently selected panel.
	 */
	private ReferenceDataManagerContributionPanel currentPanel;

	/**
	 * Checked in localInit to skip the welcome screen and in fireDoneInitializing to skip
	 * restoring the memento; once set it is never cleared.
	 */
	private boolean dontNavigateWhenLoaded = false;

	/**
	 * Kept in a field so that dispose can remove the same instance that
	 * setupReferenceLocationPanel registered.
	 */
	private final UpdateOnReferenceLocationChangedListener updateOnReferenceLocationChangedListener;

	/**
	 * Creates a {@link ReferenceDataManagerDialog} that may be made visible.
	 * 
	 * @param parent
	 * @param manager
	 */
	public ReferenceDataManagerDialog(Window parent, WorkbenchManager manager) {
		super(parent);

		// The listener and the three maps are assigned before init(), because the setup steps
		// register the listener and fill the maps.
		updateOnReferenceLocationChangedListener = new UpdateOnReferenceLocationChangedListener();
		contributionToPanel = new HashMap<ReferenceDataManagerContribution, ReferenceDataManagerContributionPanel>();
		contributionToButton = new HashMap<ReferenceDataManagerContribution, TopBarButton>();
		titleToContribution = new HashMap<String, ReferenceDataManagerContribution>();

		this.manager = manager;

		init();

		// Setup keyboard at the very end, after init().
		ReferenceDataManagerKeyboardHandler keyboardHandler = new ReferenceDataManagerKeyboardHandler(
				this);
		keyboardHandler.setup();
	}

	/**
	 * Creates a {@link ReferenceDataManagerDialog} owned by the current Main Frame.
	 * 
	 * @param manager
	 */
	public ReferenceDataManagerDialog(WorkbenchManager manager) {
		// Parents the dialog to whatever main frame the manager reports as current.
		this(manager.getCurrentMainFrame(), manager);
	}

	public void setDontNavigateWhenLoaded() {
		this.dontNavigateWhenLoaded = true;
	}

	@Override
	protected void localInit() {
		// Order matters: layouts are set before anything is added, and the error panel exists
		// before contributions start reporting. addContributions selects the first contribution,
		// and the welcome screen is only placed when no earlier dialog in this JVM has left a
		// memento.
		setupLayouts();
		addButtons();
		setupReferenceLocationPanel();
		setupErrorPanel();
		addContributions();

		if (lastUse == null && !dontNavigateWhenLoaded) {
			showWelcomeScreen();
		}
	}

	/**
	 * The top panel uses a left flow layout with zero gaps so the contribution buttons sit flush.
	 * The main panel uses BorderLayout so selectContribution can put the chosen panel in CENTER.
	 */
	private void setupLayouts() {
		setTopPanelEnabled(true);
		setBottomPanelEnabled(true);
		setSize(WIDTH, HEIGHT);
		setResizable(true);

		JPanel topPanel = getTopPanel();
		JPanel mainPanel = getMainPanel();

		{
			topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			getRightSideTopPanel().setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setOpaque(false);
		}
	}

	/**
	 * Close is the root pane's default button, so Enter closes the dialog. DISPOSE_ON_CLOSE makes
	 * the window's close box go through the dispose override, which saves the memento and ends the
	 * sessions.
	 */
	private void addButtons() {
		{
			JButton helpButton = new JButton("Help");
			addLeftComponent(helpButton);
			HelpBroker helpBroker = manager.getHelpBroker();
			helpBroker.enableHelpOnButton(helpButton,
					HelpFetcher.fetchHelpReference("Reference_data_manager_dialog"),
					helpBroker.getHelpSet());
			HelpButtonUtils.enableHelpKeyShortcut(getRootPane(), helpButton);

			JButton close = addRightButton("Close", ACTION_CLOSE);
			getRootPane().setDefaultButton(close);

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
	}

	private void setupReferenceLocationPanel() {
		referenceLocationPanel = new ReferenceLocationPanel(referenceLocationsProvider);
		// The listener is attached before startListening, so the dialog is wired up before the
		// provider begins tracking locations.
		referenceLocationPanel.addListener(updateOnReferenceLocationChangedListener);

		JPanel rightSideTopPanel = getRightSideTopPanel();
		rightSideTopPanel.add(referenceLocationPanel);

		referenceLocationsProvider.startListening();
	}

	private void setupErrorPanel() {
		JPanel mainPanel = getMainPanel();
		errorPanel = new ReferenceDataErrorPanel(mainPanel);
	}

	/**
	 * Registry iteration order fixes the button order, the contributions list order and therefore
	 * the Ctrl+Tab cycle. With an empty registry nothing is selected and currentPanel stays null.
	 */
	private void addContributions() {
		Collection<ReferenceDataManagerContribution> contributions = ReferenceDataManagerContributionRegistry
				.getContributions();
		for (ReferenceDataManagerContribution each : contributions) {
			addContribution(each);
		}

		if (contributions.size() > 0) {
			ReferenceDataManagerContribution first = contributions.iterator().next();
			selectContribution(first);
		}
	}

	/**
	 * Registers one contribution in all lookups, then starts its session on a new thread named
	 * "refdata-init-" plus the caption. The panel is put in contributionToPanel before the thread
	 * starts, so the runnable's lookup finds it. Two contributions with the same caption leave
	 * only the later one reachable through selectPanel.
	 */
	private void addContribution(ReferenceDataManagerContribution contribution) {
		contributions.add(contribution);

		String caption = contribution.getCaption();
		TopBarButton topBarButton = new TopBarButton(caption, contribution.getDescription(),
				contribution.getIcon(), this);
		topBarButton.setToolTipText(contribution.getToolTip());
		getTopPanel().add(topBarButton);

		ReferenceDataManagerContributionPanel panel = new ReferenceDataManagerContributionPanel(
				contribution, session);
		contributionToPanel.put(contribution, panel);

		contributionToButton.put(contribution, topBarButton);

		titleToContribution.put(caption, contribution);

		BeginContributionRunnable runnable = new BeginContributionRunnable(contribution);
		Thread initializeThread = new Thread(runnable, "refdata-init-" + caption);
		initializeThread.start();
	}

	/**
	 * Recomputes the contribution by identity search of currentPanel over the contributions list,
	 * returning null before any selection and throwing if the panel belongs to no registered
	 * contribution.
	 */
	private ReferenceDataManagerContribution getCurrentContribution() {
		if (currentPanel == null) {
			return null;
		}

		for (ReferenceDataManagerContribution contribution : contributions) {
			ReferenceDataManagerContributionPanel panelForContribution = contributionToPanel.get(contribution);
			if (currentPanel == panelForContribution) {
				return contribution;
			}
		}

		throw new IllegalStateException("Got panel " + currentPanel + " with no matching contribution");
	}

	/**
	 * Does nothing when the contribution is already current. Otherwise it calls hiding() on the
	 * old panel before removing it, unselects the old button, then selects, shows and adds the new
	 * one. A contribution that addContribution never saw has no button, so newButton.select()
	 * throws a NullPointerException.
	 */
	public void selectContribution(ReferenceDataManagerContribution contribution) {
		if (currentContribution == contribution) {
			return;
		}

		JPanel mainPanel = getMainPanel();

		// Remove current
		if (currentPanel != null) {
			currentPanel.hiding();
			mainPanel.remove(currentPanel);
		}
		if (currentTopBarButton != null) {
			currentTopBarButton.unselect();
		}

		// Switch
		TopBarButton newButton = contributionToButton.get(contribution);
		newButton.select();
		ReferenceDataManagerContributionPanel newPanel = contributionToPanel.get(contribution);
		newPanel.showing();
		mainPanel.add(newPanel, BorderLayout.CENTER);
		// The panel is swapped after the dialog may already be showing, so layout and paint must
		// be redone explicitly.
		mainPanel.revalidate();
		mainPanel.repaint();

		// Update current
		this.currentPanel = newPanel;
		this.currentTopBarButton = newButton;
		this.currentContribution = contribution;
	}

	public JComponent getToolBarComponent() {
		// Requires a selected contribution; currentPanel is null when the registry was empty.
		return currentPanel.getToolBarPanel();
	}

	@Override
	public void selectPanel(String title) {
		ReferenceDataManagerContribution contribution = titleToContribution.get(title);
		if (contribution == null) {
			throw new IllegalArgumentException("Unexpected title " + title);
		}

		selectContribution(contribution);
	}

	@Override
	protected String getTitleString() {
		return "Manage Reference Data";
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		// Both the Close button and the escape key command dispose the dialog; any other command
		// is ignored.
		if (ACTION_CLOSE.equals(actionCommand) || "key_escape".equals(actionCommand)) {
			dispose();
		}
	}

	ReferenceDataManagerContributionPanel getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * Returns null before any contribution is selected, which the keyboard handler checks for.
	 */
	GroupedStyledList<?, ?> getCurrentList() {
		if (currentPanel == null) {
			return null;
		}

		return currentPanel.getList();
	}

	/**
	 * Wraps around: with three contributions, index 2 gives (2 + 1) % 3 = 0.
	 */
	void selectNextContribution() {
		ReferenceDataManagerContribution currentContribution = getCurrentContribution();
		if (currentContribution == null) {
			return;
		}

		int indexOfCurrent = contributions.indexOf(currentContribution);
		int indexOfNext = (indexOfCurrent + 1) % contributions.size();
		ReferenceDataManagerContribution nextContribution = contributions.get(indexOfNext);

		selectContribution(nextContribution);
	}

	/**
	 * Adding size before subtracting keeps the operand non-negative, since Java's % keeps the
	 * dividend's sign: with three contributions, index 0 gives (0 + 3 - 1) % 3 = 2.
	 */
	void selectPreviousContribution() {
		ReferenceDataManagerContribution currentContribution = getCurrentContribution();
		if (currentContribution == null) {
			return;
		}

		int indexOfCurrent = contributions.indexOf(currentContribution);
		int indexOfPrevious = (indexOfCurrent + contributions.size() - 1) % contributions.size();
		ReferenceDataManagerContribution previousContribution = contributions.get(indexOfPrevious);

		selectContribution(previousContribution);
	}

	/**
	 * Run the {@link ReferenceDataManagerContribution#startOfSession(ReferenceDataManagerSession, Activity)} method for
	 * a given contribution.
	 */
	private class BeginContributionRunnable implements Runnable {

		private final ReferenceDataManagerContribution contribution;

		public BeginContributionRunnable(ReferenceDataManagerContribution contribution) {
			this.contribution = contribution;
		}

		@Override
		public void run() {
			// Runs on the per-contribution thread. Success marks the panel completed, a
			// per-location failure marks it partially failed, and any other Exception marks it
			// failed. Every panel update is marshalled through Edt.execute.
			ReferenceDataManagerContributionPanel panel = contributionToPanel.get(contribution);

			try {
				contribution.startOfSession(session, NullActivity.INSTANCE);
				
				Edt.execute(() -> panel.markBeginSessionCompleted());
			} catch (StartOfSessionByLocationException e) {
				LOGGER.error("Exception initializing " + contribution, e);
				
				Collection<StartOfSessionByLocationException.ExceptionForLocation> locationAndExceptions = e
						.getLocationAndExceptions();
				// Per-location causes are logged one by one only when there are two or more.
				if (locationAndExceptions.size() > 1) {
					for (StartOfSessionByLocationException.ExceptionForLocation each : locationAndExceptions) {
						LOGGER.error("For " + each.getReferenceLocation(), each.getException());
					}
				}

				Edt.execute(() -> panel.markBeginSessionPartiallyFailed(e));
			} catch (Exception e) {
				LOGGER.error("Exception initializing " + contribution, e);
				
				Edt.execute(() -> panel.markBeginSessionFailed(e));
			}

			// Reached after success and after either caught failure; a Throwable that is not an
			// Exception skips it.
			fireDoneInitializing(contribution);
		}
	}

	/**
	 * Runs on the initializing thread. The memento is compared by identity, so a restore is
	 * scheduled only when the registry hands the new dialog the very object remembered, and only
	 * once that contribution has finished starting. The restore itself is queued with invokeLater
	 * so it touches Swing on the event thread.
	 */
	private void fireDoneInitializing(ReferenceDataManagerContribution contribution) {
		ReferenceDataManagerContribution.assertSingletons();

		if (lastUse != null && contribution == lastUse.currentContribution) {
			// The last use is not restored when navigation on load is disabled
			if (dontNavigateWhenLoaded) {
				return;
			}
			
			SwingUtilities.invokeLater(new RestoreMemento(lastUse));
		}
	}

	@Override
	public void dispose() {
		// The memento is taken first, while the selection and the selected list entry still exist.
		setLastUse(Memento.create(this));

		// Iterates the registry rather than the local list. Each contribution's panel is cleaned
		// up before its session is ended.
		for (ReferenceDataManagerContribution contribution : ReferenceDataManagerContributionRegistry.getContributions()) {
			ReferenceDataManagerContributionPanel panel = contributionToPanel.get(contribution);
			panel.cleanup();
			contribution.endOfSession(session);
		}

		referenceLocationsProvider.stopListening();
		referenceLocationPanel.removeListener(updateOnReferenceLocationChangedListener);
		referenceLocationPanel.teardown();

		super.dispose();
	}

	/**
	 * Gets the session instance that the contributions work with.
	 * 
	 * @return
	 */
	public ReferenceDataManagerSession getSession() {
		return session;
	}

	/**
	 * Static because each dialog is disposed after use; each dispose overwrites what the previous
	 * dialog remembered.
	 */
	private static synchronized void setLastUse(Memento toSet) {
		lastUse = toSet;
	}

	/**
	 * Session handed to every contribution panel. Its key-value store is shared by all
	 * contributions. Its event methods may be called from initialization threads, so they post
	 * work to the event thread, while the location methods go straight to the panel and the
	 * provider.
	 */
	private class DialogReferenceDataManagerSession implements ReferenceDataManagerSession {
		/**
		 * Synchronized because contributions may read and write it from their own startup threads
		 * at the same time.
		 */
		private final Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());

		@Override
		public Object get(String key) {
			return map.get(key);
		}

		@Override
		public void put(String key, Object o) {
			map.put(key, o);
		}

		@Override
		public void remove(String key) {
			map.remove(key);
		}

		@Override
		public void fireEntryEvent(final ReferenceDataDialogEntryEvent event) {
			Edt.execute(new FireEntryEventRunnable(event));
		}

		@Override
		public void fireErrorEvent(ReferenceDataDialogErrorEvent event) {
			Edt.execute(new FireErrorEventRunnable(event));
		}

		@Override
		public void navigateTo(ReferenceDataDialogEntry entry) {
			Edt.execute(new NavigateToRunnable(entry));
		}

		@Override
		public void switchToReferenceLocation(ReferenceLocation newLocation) {
			referenceLocationPanel.setReferenceLocation(newLocation);
		}

		@Override
		public ReferenceLocation getReferenceLocation() {
			return referenceLocationPanel.getReferenceLocation();
		}

		@Override
		public Collection<ReferenceLocation> getAvailableReferenceLocations() {
			return referenceLocationsProvider.getAvailableLocations();
		}
	}

	/**
	 * Offers the event to every panel. Each panel that answers true is selected in turn, so when
	 * several answer true, the one reached last in HashMap iteration order ends up showing.
	 */
	private class FireEntryEventRunnable implements Runnable {
		private final ReferenceDataDialogEntryEvent event;
		
		public FireEntryEventRunnable(ReferenceDataDialogEntryEvent event) {
			this.event = event;
		}
		
		@Override
		public void run() {
			for (Map.Entry<ReferenceDataManagerContribution, ReferenceDataManagerContributionPanel> entry : contributionToPanel
					.entrySet()) {
				ReferenceDataManagerContributionPanel panel = entry.getValue();
				boolean shouldSwitchTo = panel.onEntryEvent(event);
				if (shouldSwitchTo) {
					ReferenceDataManagerContribution contribution = entry.getKey();
					selectContribution(contribution);
				}
			}
		}
	}
	
	/**
	 * Adds one title/message row to the error panel per error in the event.
	 */
	private class FireErrorEventRunnable implements Runnable {
		private final ReferenceDataDialogErrorEvent event;
		
		public FireErrorEventRunnable(ReferenceDataDialogErrorEvent event) {
			this.event = event;
		}
		
		@Override
		public void run() {
			Collection<ReferenceDataDialogError> errors = event.getErrors();
			for (ReferenceDataDialogError each : errors) {
				errorPanel.addError(each.getTitle(), each.getMessage());
			}
		}
	}
	
	/**
	 * Like FireEntryEventRunnable: every panel that can navigate to the entry is selected in turn,
	 * and the last in map iteration order wins.
	 */
	private class NavigateToRunnable implements Runnable {
		private final ReferenceDataDialogEntry dialogEntry;
		
		public NavigateToRunnable(ReferenceDataDialogEntry entry) {
			dialogEntry = entry;
		}
		
		@Override
		public void run() {
			for (Map.Entry<ReferenceDataManagerContribution, ReferenceDataManagerContributionPanel> entry : contributionToPanel
					.entrySet()) {
				ReferenceDataManagerContributionPanel panel = entry.getValue();
				boolean shouldSwitchTo = panel.tryNavigateTo(dialogEntry);
				if (shouldSwitchTo) {
					ReferenceDataManagerContribution contribution = entry.getKey();
					selectContribution(contribution);
				}
			}
		}
	}
	
	/**
	 * A failed restore falls back to the welcome screen, so the user sees either the remembered
	 * state or the introduction.
	 */
	private class RestoreMemento implements Runnable {
		private final Memento memento;
		public RestoreMemento(Memento memento) {
			this.memento = memento;
		}
		
		@Override
		public void run() {
			boolean restoreSucceeded = memento.restore(ReferenceDataManagerDialog.this);
			if (!restoreSucceeded) {
				showWelcomeScreen();
			}
		}
	}
	
	/**
	 * Immutable snapshot of the location, contribution and selected list entry taken when a dialog
	 * is disposed.
	 */
	private static class Memento {
		private final ReferenceLocation referenceLocation;
		private final ReferenceDataManagerContribution currentContribution;
		private final ReferenceDataDialogEntry selectedEntry;
		
		public Memento(ReferenceLocation referenceLocation,
				ReferenceDataManagerContribution currentContribution,
				ReferenceDataDialogEntry selectedEntry) {
			this.referenceLocation = referenceLocation;
			this.currentContribution = currentContribution;
			this.selectedEntry = selectedEntry;
		}
		
		/**
		 * The selected entry is taken from the current panel's list and is null when no
		 * contribution was selected.
		 */
		public static Memento create(ReferenceDataManagerDialog dialog) {
			ReferenceLocation referenceLocation = dialog.referenceLocationPanel.getReferenceLocation();
			
			ReferenceDataManagerContribution currentContribution = dialog.getCurrentContribution();
			ReferenceDataDialogEntry selectedEntry;
			if (currentContribution != null) {
				ReferenceDataManagerContributionPanel panel = dialog.contributionToPanel.get(currentContribution);
				GroupedStyledList<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry> list = panel.getList();
				selectedEntry = list.getSelectedEntryModel();
			} else {
				selectedEntry = null;
			}
			
			return new Memento(referenceLocation, currentContribution, selectedEntry);
		}
		
		/**
		 * Applies the location first, then the contribution, then the entry. True means something
		 * beyond the default state was restored: with an entry, only if the list finds and selects
		 * it; without one, only if the contribution is not the first, which is selected by default
		 * anyway. The get(0) is reachable only after one of this dialog's contributions finished
		 * starting, so the list is not empty.
		 */
		public boolean restore(ReferenceDataManagerDialog dialog) {
			dialog.referenceLocationPanel.setReferenceLocation(referenceLocation);
			
			if (currentContribution != null) {
				dialog.selectContribution(currentContribution);
				
				if (selectedEntry != null) {
					ReferenceDataManagerContributionPanel panel = dialog.contributionToPanel.get(currentContribution);
					GroupedStyledList<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry> list = panel.getList();
					boolean selected = list.selectEntry(selectedEntry);
					
					return selected;
				} else {
					boolean notDefaultContribution = currentContribution != dialog.contributions.get(0);
					
					return notDefaultContribution;
				}
			} else {
				// No contribution was selected, so there is nothing to restore
				return false;
			}
		}
	}
	
	/**
	 * A location change rebuilds the list and toolbar of every panel, not only the visible one, so
	 * switching contributions afterwards shows data for the new location.
	 */
	private class UpdateOnReferenceLocationChangedListener implements ReferenceLocationPanel.ReferenceLocationListener {
		@Override
		public void onReferenceLocationChanged(ReferenceLocation newReferenceLocation) {
			rebuildAllContributionLists();
			rebuildAllContributionToolbarPanels();
		}
	}
	
	private void rebuildAllContributionLists() {
		for (ReferenceDataManagerContributionPanel each : contributionToPanel.values()) {
			each.rebuildListTryPreserveSelection();
		}
	}
	
	private void rebuildAllContributionToolbarPanels() {
		for (ReferenceDataManagerContributionPanel each : contributionToPanel.values()) {
			each.rebuildToolbarPanel();
		}
	}
	
	/**
	 * Does nothing when there are no contributions or ReferenceDataIntroProvider returns null.
	 * Otherwise the component goes into the first contribution's panel, which addContributions
	 * selects by default.
	 */
	private void showWelcomeScreen() {
		if (contributions.size() > 0) {
			JComponent welcomeComponent = ReferenceDataIntroProvider.getWelcomeComponent();
			if (welcomeComponent != null) {
				ReferenceDataManagerContribution first = contributions.get(0);
				ReferenceDataManagerContributionPanel panel = contributionToPanel.get(first);
				panel.setInitialRightContents(welcomeComponent);
			}
		}
	}
}
