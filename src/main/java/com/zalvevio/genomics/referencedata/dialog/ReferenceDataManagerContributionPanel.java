/*
 * Builds the Swing panel for one reference-data contribution. The top holds optional search
 * controls and a status label, the left holds a grouped list of entries, and the right holds an
 * optional toolbar and a detail area. Choosing a list entry asks that entry to create a component,
 * which is wrapped in a scroll pane and shown on the right. Clearing the selection hands the
 * component back to its entry for disposal and shows an empty placeholder instead. The list stays
 * empty until markBeginSessionCompleted or markBeginSessionPartiallyFailed populates it, and
 * cleanup disposes whatever right contents and toolbar remain.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.gui.search.SearchWidget;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.StartOfSessionByLocationException;
import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.framework.components.listing.GroupedStyledListSelectionListener;
import com.zalvevio.genomics.referencedata.util.AddedToContainerAware;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;

class ReferenceDataManagerContributionPanel extends JPanel {

    /**
     * Given to the contribution's search widget so the widget can move keyboard focus into the
     * left list, optionally selecting the list's first item first.
     */
    private class ReferenceDataSearchWidgetContextImpl implements ReferenceDataSearchWidgetContext {

        public void navigateToFirstItemInLeftList() {
            list.selectFirst();
            list.requestFocusInWindow();
        }

        public void navigateToLeftList() {
            list.requestFocusInWindow();
        }
    }

    /**
     * Connects list selection to the right-hand area: an entry selection builds new contents and
     * an empty selection clears them.
     */
    private class ListListener implements GroupedStyledListSelectionListener<ReferenceDataDialogEntry> {
        public void onNoEntrySelected() {
            clearRightContents();
        }

        public void onEntrySelected(ReferenceDataDialogEntry entry) {
            setRightContentsWith(entry);
        }
    }

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataManagerContributionPanel.class);

    public static final int LIST_PREFERRED_WIDTH = 375;
    private static final Color RIGHT_CONTENT_PANEL_BACKGROUND_COLOR = ReferenceDialogComponentBase.BACKGROUND_COLOR;

    /**
     * A single listener instance is registered with the list once, in init.
     */
    private final ListListener listListener = new ListListener();
    private final ReferenceDataManagerContribution contribution;
    private final ReferenceDataManagerSession session;
    private JLabel initializeLabel;
    private JPanel northPanel;
    private SearchWidget<?> searchWidget;
    private JPanel leftHolderPanel;
    private GroupedStyledList<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry> list;
    private JPanel rightHolderPanel;
    private JComponent toolBarPanel;
    private JComponent noRightContents;
    private JComponent initialRightContents;
    /**
     * Entry whose createComponent produced currentRightContents; it stays null while the right
     * side shows the initial contents or nothing, and clearRightContents uses it to dispose the
     * component.
     */
    private ReferenceDataDialogEntry entryForCurrentRightContents;
    private JComponent currentRightContents;
    /**
     * Scroll pane actually added to rightHolderPanel around currentRightContents, so removal must
     * target this wrapper rather than the inner component.
     */
    private JComponent wrappedCurrentRightContents;

    public ReferenceDataManagerContributionPanel(ReferenceDataManagerContribution contribution,
                                                 ReferenceDataManagerSession session
    ) {
        this.contribution = contribution;
        this.session = session;
        init();
    }

    private void init() {
        setLayout(new BorderLayout());

        // -- set up the top part
        northPanel = new JPanel(new GridBagLayout());
        GridBagConstraints northConstraints = new GridBagConstraints();
        northConstraints.insets = new Insets(5, 10, 0, 10);
        northConstraints.fill = GridBagConstraints.HORIZONTAL;
        northConstraints.weightx = 1;
        northConstraints.gridx = 0;
        northConstraints.gridy = 0;
        // Search rows are added only when supported, and gridy advances after each row so the
        // status label always lands on the next free row below them.
        if(contribution.supportsSearching()) {
            searchWidget = contribution.createSearchWidget(session, new ReferenceDataSearchWidgetContextImpl());
            northPanel.add(searchWidget.getSearchLine(), northConstraints);
            northConstraints.gridy++;
            northPanel.add(searchWidget.getSearchResultComponent(), northConstraints);
            northConstraints.gridy++;
        }
        // Stays visible until markBeginSessionCompleted removes it; the failure methods reuse it
        // to show an error in red.
        initializeLabel = new JLabel("Initializing...");
        northPanel.add(initializeLabel, northConstraints);
        northConstraints.gridy++;
        add(northPanel, BorderLayout.NORTH);

        // -- set up the left part
        leftHolderPanel = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            // Width is pinned to LIST_PREFERRED_WIDTH (375) whatever the list contents, while
            // height follows the contents.
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(LIST_PREFERRED_WIDTH, super.getPreferredSize().height);
            }
        };
        leftHolderPanel.setOpaque(false);
        leftHolderPanel.setBorder(new EmptyBorder(10, 10, 10, 5));
        add(leftHolderPanel, BorderLayout.WEST);

        // The list pulls its groups and entries from the contribution and session, but it is not
        // populated here; buildList does that once the session has begun.
        final ContributionAsGroupedStyledListContentsProvider contentsProvider =
                new ContributionAsGroupedStyledListContentsProvider(contribution, session);
        list = new GroupedStyledList<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>(contentsProvider);
        leftHolderPanel.add(list, BorderLayout.CENTER);
        list.addListener(listListener);

        // -- set up the right part
        rightHolderPanel = new JPanel(new BorderLayout());
        rightHolderPanel.setOpaque(false);
        rightHolderPanel.setBorder(new EmptyBorder(10, 5, 10, 10));
        rightHolderPanel.setLayout(new BorderLayout());
        // The toolbar takes NORTH, and the placeholder then takes CENTER beneath it.
        addToolbarPanelIfSupported();
        noRightContents = new JPanel();
        rightHolderPanel.add(noRightContents, BorderLayout.CENTER);
        add(rightHolderPanel, BorderLayout.CENTER);
    }

    private void buildList() {
        list.populate();
    }

    /**
     * The toolbar sits inside a spacing wrapper, so its parent is what must be removed from
     * rightHolderPanel. The toolbar is then disposed through the contribution and recreated only
     * if the contribution still supports one.
     */
    public void rebuildToolbarPanel() {
        if(toolBarPanel != null) {
            Container wrappedToGiveVerticalSpacing = toolBarPanel.getParent();
            rightHolderPanel.remove(wrappedToGiveVerticalSpacing);
            contribution.disposeToolBarComponent(session, toolBarPanel);
            toolBarPanel = null;
        }
        addToolbarPanelIfSupported();
    }

    public JComponent getToolBarPanel() {
        return toolBarPanel;
    }

    public SearchWidget<?> getSearchWidget() {
        return searchWidget;
    }

    private void addToolbarPanelIfSupported() {
        if(contribution.supportsToolBar()) {
            toolBarPanel = contribution.createToolBarComponent(session);
            JPanel wrappedToGiveVerticalSpacing = new JPanel(new BorderLayout());
            wrappedToGiveVerticalSpacing.setOpaque(false);
            int verticalSpacing = 10;
            wrappedToGiveVerticalSpacing.setBorder(new EmptyBorder(0, 0, verticalSpacing, 0));
            wrappedToGiveVerticalSpacing.add(toolBarPanel, BorderLayout.CENTER);
            rightHolderPanel.add(wrappedToGiveVerticalSpacing, BorderLayout.NORTH);
        }
    }

    /**
     * The current contents are disposed first, and the selection is read before repopulating so
     * that it can be reapplied to the rebuilt list.
     */
    public void rebuildListTryPreserveSelection() {
        clearRightContents();
        ReferenceDataDialogEntry selectedEntry = list.getSelectedEntryModel();
        buildList();
        if(selectedEntry != null) {
            list.selectEntry(selectedEntry);
        }
    }

    /**
     * Initial contents are dropped only while they are the ones on display; since no entry owns
     * them, clearRightContents removes them without disposal.
     */
    public void hiding() {
        if(initialRightContents != null && initialRightContents == currentRightContents) {
            clearRightContents();
            initialRightContents = null;
        }
    }

    public void showing() {
    }

    /**
     * Does nothing when the right side is already empty. The warnings flag broken pairing between
     * the three right-content fields; only the initial contents may legitimately have no owning
     * entry.
     */
    private void clearRightContents() {
        if(currentRightContents != null) {
            if(wrappedCurrentRightContents != null) {
                rightHolderPanel.remove(wrappedCurrentRightContents);
            } else {
                LOGGER.warn("Had right contents, but no wrapped right contents");
            }
            if(entryForCurrentRightContents != null) {
                entryForCurrentRightContents.disposeComponent(session, currentRightContents);
            } else if(initialRightContents != currentRightContents) {
                LOGGER.warn("Had right contents, but no corresponding entry");
            }
            // Adding the placeholder to CENTER takes the slot that the removed wrapper held.
            rightHolderPanel.add(noRightContents, BorderLayout.CENTER);
            rightHolderPanel.repaint();
            currentRightContents = null;
            wrappedCurrentRightContents = null;
            entryForCurrentRightContents = null;
        }
    }

    /**
     * clearRightContents resets entryForCurrentRightContents to null, so callers must set the
     * owning entry only after this method returns. Passing null just leaves the placeholder
     * showing.
     */
    private void setRightContents(final JComponent rightContents) {
        clearRightContents();
        currentRightContents = rightContents;
        if(currentRightContents != null) {
            rightHolderPanel.remove(noRightContents);
            wrappedCurrentRightContents = wrapInContentsPanel(currentRightContents);
            rightHolderPanel.add(wrappedCurrentRightContents, BorderLayout.CENTER);
            rightHolderPanel.revalidate();
            rightHolderPanel.repaint();
        } else {
            wrappedCurrentRightContents = null;
        }
    }

    /**
     * The component is notified only after it is inside the container hierarchy. The entry is
     * recorded last because setRightContents would otherwise null it again.
     */
    private void setRightContentsWith(ReferenceDataDialogEntry entry) {
        final JComponent newRightContents = entry.createComponent(session);
        setRightContents(newRightContents);
        if(newRightContents instanceof AddedToContainerAware) {
            ((AddedToContainerAware)newRightContents).onAddedToContainer();
        }
        entryForCurrentRightContents = entry;
    }

    /**
     * The component is always remembered, but it is shown at once only if the placeholder is in
     * the panel, meaning nothing else is displayed.
     */
    public void setInitialRightContents(final JComponent initialRightContents) {
        this.initialRightContents = initialRightContents;
        if(noRightContents.getParent() != null) { // already displayed
            setRightContents(initialRightContents);
        }
    }

    /**
     * A vertical BoxLayout stacks the component inside a padded panel using the shared dialog
     * background colour, and the scroll pane returned here is what gets tracked as the wrapper.
     */
    private JComponent wrapInContentsPanel(JComponent newComponent) {
        JPanel panel = new JPanel();
        panel.setBackground(RIGHT_CONTENT_PANEL_BACKGROUND_COLOR);
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setLayout(new ScrollPaneLayout());
        panel.add(newComponent);
        return scrollPane;
    }

    /**
     * Removes the status label, fills the list and selects its first group, which goes through the
     * same listener path as a user selection.
     */
    public void markBeginSessionCompleted() {
        northPanel.remove(initializeLabel);
        buildList();
        list.selectFirstGroup();
    }

    /**
     * The list stays unpopulated in this case; only the label changes, showing the exception
     * message in parentheses.
     */
    public void markBeginSessionFailed(Exception e) {
        initializeLabel.setForeground(Color.RED);
        String msg = "Error populating reference data. (" + e.getMessage() + ")";
        initializeLabel.setText(msg);
    }

    /**
     * Unlike a full failure, the message is shown and the list is still built from whatever did
     * load.
     */
    public void markBeginSessionPartiallyFailed(StartOfSessionByLocationException e) {
        initializeLabel.setForeground(Color.RED);
        String msg = e.getMessage() + " .";
        initializeLabel.setText(msg);
        buildList();
        list.selectFirstGroup();
    }

    /**
     * Disposes the right contents through their entry and the toolbar through the contribution.
     */
    public void cleanup() {
        clearRightContents();
        if(toolBarPanel != null) {
            contribution.disposeToolBarComponent(session, toolBarPanel);
        }
    }

    public boolean onEntryEvent(ReferenceDataDialogEntryEvent event) {
        return list.onEntryEvent(event);
    }

    /**
     * Returns the list's result for selecting the entry, which the caller can use to tell whether
     * navigation succeeded.
     */
    public boolean tryNavigateTo(final ReferenceDataDialogEntry dialogEntry) {
        return list.selectEntry(dialogEntry);
    }

    GroupedStyledList<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry> getList() {
        return list;
    }
}
