/*
 * Shows one custom reference data set as a panel: a header with its name and description, a row of
 * action buttons, a status label and a table of its elements. Button clicks start lock, unlock,
 * export, copy-to-references, edit, delete and copy actions through the injected facade, bundler,
 * exporter and importer. Export, bundle and import outcomes arrive through callbacks and
 * listeners, which post button and status refreshes to the Swing event thread with invokeLater.
 * The dataSet field is shared mutable state: facade updates and server reloads replace it, and the
 * button states are recomputed from it. beginListening and stopListening attach and detach the
 * facade and import listeners as a pair.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.gui.dialog.BusyWindow;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundleCallback;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundleDialog;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundleElementPreview;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundlePreview;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundleRequest;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundler;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportCallback;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportRequest;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportWizardModel;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportListener;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContribution;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContributionRegistry;
import com.zalvevio.genomics.referencedata.util.ReferenceDataManagerTableBuilder;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class ShowCustomReferenceDataSetPanel extends ReferenceDialogComponentBase {

    private static final long serialVersionUID = 1L;

    private static final String EXPORT_CAPTION = "Export";

    private static final String EXPORTING_CAPTION = "Exporting...";

    private static final String BUNDLE_CAPTION = "Copy to References";

    private static final String BUNDLING_CAPTION = "Copying to References...";

    private static final String STATUS_LABEL_NONE = " ";

    /**
     * Status messages longer than this are cut for display, and the full text moves into the
     * label's tooltip.
     */
    private static final int MAX_STATUS_LABEL_LENGTH = 120;

    /**
     * Loaded once when the class initialises and shared by every panel instance.
     */
    private static final Icon RDE_ICON = IconLoader.loadIcon("buttons/refman_ref_data_library_24_h_p.png");

    private final ReferenceDataManagerSession session;

    private final CustomReferenceDataFacadeInternal facade;

    private final CustomReferenceDataBundler bundler;

    private final CustomReferenceDataExportFacade exporter;

    private final CustomReferenceDataImportFacade importer;

    /**
     * Not final: UpdateListener and ensureUpToDateBeforeEdit replace it with a newer instance, so
     * readers must always go through the field rather than a cached copy.
     */
    private CustomReferenceDataSet dataSet;

    private JButton exportButton;

    private JButton bundleButton;

    private JButton editButton;

    private JButton deleteButton;

    private JButton copyButton;

    /**
     * The listeners are held in fields so that one instance per panel is added to every button or
     * source, and stopListening can remove exactly the object beginListening registered.
     */
    private final LockButtonListener lockButtonListener = new LockButtonListener();

    private final UnlockButtonListener unlockButtonListener = new UnlockButtonListener();

    private final ExportButtonListener exportButtonListener = new ExportButtonListener();

    private final BundleButtonListener bundleButtonListener = new BundleButtonListener();

    private final EditButtonListener editButtonListener = new EditButtonListener();

    private final DeleteButtonListener deleteButtonListener = new DeleteButtonListener();

    private final CopyListener copyListener = new CopyListener();

    private final UpdateListener updateListener = new UpdateListener();

    private final DoneImportingListener doneImportingListener = new DoneImportingListener();

    /**
     * Shared by createButtonArea, which may set a locked notice, and by createInfoArea, which
     * places it above the table.
     */
    private final JLabel statusLabel = new JLabel(STATUS_LABEL_NONE);

    /**
     * Captured at construction, before any error colouring, so updateStatusLabel can restore the
     * normal colour after a red error message.
     */
    private final Color defaultLabelColor = statusLabel.getForeground();

    /**
     * Takes every collaborator explicitly; the shorter constructor fills them from the getInstance
     * singletons.
     */
    public ShowCustomReferenceDataSetPanel(ReferenceDataManagerSession session,
                                           CustomReferenceDataFacadeInternal facade,
                                           CustomReferenceDataBundler bundler,
                                           CustomReferenceDataExportFacade exporter,
                                           CustomReferenceDataImportFacade importer,
                                           CustomReferenceDataSet dataSet) {
        this.session = session;
        this.facade = facade;
        this.bundler = bundler;
        this.exporter = exporter;
        this.importer = importer;
        this.dataSet = dataSet;
        // Runs last because the builders read dataSet and the collaborators; the field
        // initialisers for the label and listeners have already run by this point.
        init();
    }

    public ShowCustomReferenceDataSetPanel(ReferenceDataManagerSession session,
                                           CustomReferenceDataFacadeInternal facade,
                                           CustomReferenceDataSet dataSet) {
        this(session,
             facade,
             CustomReferenceDataBundler.getInstance(),
             CustomReferenceDataExportFacade.getInstance(),
             CustomReferenceDataImportFacade.getInstance(),
             dataSet);
    }

    @Override
    protected void init() {
        // Order fixes the vertical layout: header, spacer, buttons, status label with table,
        // spacer.
        add(createElementHeader());
        add(createSpacer());
        add(createButtonArea());
        add(createInfoArea());
        add(createSpacer());
    }

    /**
     * Must be paired with stopListening; otherwise the facade and importer keep references to
     * inner listeners, which hold this panel.
     */
    public void beginListening() {
        this.facade.addListener(updateListener);
        this.importer.addListener(doneImportingListener);
    }

    public void stopListening() {
        // Removes in the reverse order of beginListening.
        this.importer.removeListener(doneImportingListener);
        this.facade.removeListener(updateListener);
    }

    private JPanel createElementHeader() {
        JPanel panel = newPanel();
        LayoutManager panelLayout = new BorderLayout();
        panel.setLayout(panelLayout);

        String name = dataSet.getName();
        String description = dataSet.getDescription();
        // Name and description are passed through escapeHtml before being placed in the HTML
        // markup, with the name in the larger of the two font sizes.
        JLabel headerLabel = new JLabel("<html>" + "<span style='font-size:11px'>" + escapeHtml(name) + "</span>" + "<br>" + "<span style='font-size:" +
                "8px" + "'>" + escapeHtml(description) + "</span>" + "</html>");
        JLabel rdeIcon = new JLabel("");
        rdeIcon.setIcon(RDE_ICON);

        JPanel topLeftPanel = aligned(0, rdeIcon, headerLabel);
        panel.add(topLeftPanel, BorderLayout.WEST);

        // Keeps the header at its preferred height inside the surrounding layout.
        avoidVerticalExpansion(panel);
        return panel;
    }

    private JComponent createInfoArea() {
        JPanel panel = newPanel();
        LayoutManager panelLayout = new BorderLayout();
        panel.setLayout(panelLayout);
        panel.add(statusLabel, BorderLayout.NORTH);
        JPanel infoTable = createInfoTable();
        panel.add(infoTable, BorderLayout.CENTER);
        avoidVerticalExpansion(panel);
        return panel;
    }

    /**
     * Builds the element table with one column list that drives both the headers and every row's
     * cells, so they stay aligned. Example: with two contributed columns the table has four
     * headers, Workflow role, the two contributed ones and Item, and each element yields four
     * cells in that order.
     */
    private JPanel createInfoTable() {
        Collection<CustomReferenceDataTableContribution> columnContributions =
                CustomReferenceDataTableContributionRegistry.getContributions();
        List<CustomReferenceDataTableContribution.Column> contributedColumns = new ArrayList<CustomReferenceDataTableContribution.Column>();
        for (CustomReferenceDataTableContribution columnContribution : columnContributions) {
            List<? extends CustomReferenceDataTableContribution.Column> columns = columnContribution.getColumns(dataSet);
            // Contributions that return no columns for this data set add nothing.
            if (columns.size() > 0) {
                contributedColumns.addAll(columns);
            }
        }

        List<CustomReferenceDataTableContribution.Column> allColumns = new ArrayList<CustomReferenceDataTableContribution.Column>();
        allColumns.add(new RoleColumn());
        allColumns.addAll(contributedColumns);
        allColumns.add(new ItemColumn());

        ReferenceDataManagerTableBuilder builder = new ReferenceDataManagerTableBuilder();

        for (int j = 0; j < allColumns.size(); j++) {
            CustomReferenceDataTableContribution.Column column = allColumns.get(j);
            String columnHeader = column.getHeader();
            builder.addHeader(columnHeader);
        }
        builder.endHeaders();

        List<CustomReferenceDataElement> elements = dataSet.getElements();
        for (CustomReferenceDataElement element : elements) {
            for (CustomReferenceDataTableContribution.Column column : allColumns) {
                // trimToEmpty turns a null column value into an empty cell and strips surrounding
                // whitespace.
                String value = StringUtils.trimToEmpty(column.getValue(element));
                builder.addCell(value);
            }
            builder.endRow();
        }

        JPanel panel = builder.finish();
        return panel;
    }

    /**
     * Shows the first name and counts the rest. Example: ["a", "b", "c"] gives "a (+2 more)",
     * while ["a"] gives just "a". The list must not be empty, since get(0) would throw; ItemColumn
     * checks the size before calling.
     */
    public static String formatItemsForTable(List<? extends String> itemNames) {
        return itemNames.get(0) + (itemNames.size() > 1 ? " (+" + (itemNames.size() - 1) + " more)" : "");
    }

    private static class RoleColumn implements CustomReferenceDataTableContribution.Column {
        @Override
        public String getHeader() {
            return "Workflow role";
        }

        @Override
        public String getValue(CustomReferenceDataElement element) {
            return element.getRole();
        }
    }

    private static class ItemColumn implements CustomReferenceDataTableContribution.Column {
        @Override
        public String getHeader() {
            return "Item";
        }

        @Override
        public String getValue(CustomReferenceDataElement element) {
            Collection<ElementItem> items = element.getItems();

            // An element without items gets an empty cell instead of reaching formatItemsForTable
            // with an empty list.
            if (items.size() > 0) {
                List<String> itemNames = new ArrayList<String>(items.size());
                for (ElementItem item : items) {
                    itemNames.add(item.getName());
                }
                return formatItemsForTable(itemNames);
            }
            else {
                return "";
            }
        }
    }

    /**
     * Each button field is assigned before its update method runs, because those methods read the
     * field. Initial enabled states come from the same update methods used later on, so the rules
     * live in one place.
     */
    private JComponent createButtonArea() {
        List<JComponent> buttons = new ArrayList<JComponent>();

        // Lock and Unlock appear only for admins on a server reference location, and exactly one
        // of them is enabled, matching the current lock state.
        if (canUserLockAndUnlock()) {
            JButton lockButton = new JButton("Lock");
            lockButton.setToolTipText("Lock the data set so non-admin users cannot modify or delete it");
            lockButton.setEnabled(!dataSet.isLocked());
            lockButton.addActionListener(lockButtonListener);
            buttons.add(lockButton);

            JButton unlockButton = new JButton("Unlock");
            unlockButton.setToolTipText("Unlock the data set so non-admin users can modify or delete it");
            unlockButton.setEnabled(dataSet.isLocked());
            unlockButton.addActionListener(unlockButtonListener);
            buttons.add(unlockButton);
        }
        else if (dataSet.isLocked()) {
            statusLabel.setText("The data set has been locked");
        }

        exportButton = new JButton(EXPORT_CAPTION);
        exportButton.setToolTipText("Export the data set so it can be imported in a different environment");
        exportButton.addActionListener(exportButtonListener);
        buttons.add(exportButton);
        updateExportButton();

        bundleButton = new JButton(BUNDLE_CAPTION);
        bundleButton.setToolTipText(
                "Import custom elements from the Navigation Area to the CLC_References folder where they will become read only");
        bundleButton.addActionListener(bundleButtonListener);
        buttons.add(bundleButton);
        updateBundleButton();

        editButton = new JButton("Edit");
        editButton.setToolTipText("Edit the data set");
        editButton.addActionListener(editButtonListener);
        buttons.add(editButton);
        updateEditButton();

        deleteButton = new JButton("Delete");
        deleteButton.setToolTipText("Delete the data set. This will not delete the data referred to.");
        deleteButton.addActionListener(deleteButtonListener);
        buttons.add(deleteButton);
        updateDeleteButton();

        copyButton = new JButton("Copy");
        copyButton.setToolTipText("Begin creating a new custom data set that starts out as a copy of this");
        copyButton.addActionListener(copyListener);
        buttons.add(copyButton);
        updateCopyButton();

        JPanel buttonsPanel = aligned(2, buttons);

        avoidVerticalExpansion(buttonsPanel);

        return buttonsPanel;
    }

    private void edit() {
        CustomDataSetLocation dsLocation = getDsLocation();

        // The location is read before the up-to-date check; the dialog then receives the possibly
        // reloaded dataSet.
        if (!ensureUpToDateBeforeEdit()) {
            return;
        }

        CustomReferenceSetDialog.edit(facade, dataSet, dsLocation, this);
    }

    private void delete() {
        String message = "Are you sure you wish to delete " + dataSet.getName() + "? " +
                "Note that this will not delete any actual data. To do that, go to 'Imported Data'.";
        String title = "Confirm delete";
        // The delete runs only when showConfirm returns 3.
        int confirmResult = ClcMessages.showConfirm(this, message, title, 0);
        if (3 == confirmResult) {

            // Checked after the user confirms, so the reload happens only for a delete that will
            // actually go ahead.
            if (!ensureUpToDateBeforeEdit()) {
                return;
            }

            // Deletes whatever dataSet holds now, which may be the instance just reloaded.
            facade.deleteCustomDataSet(dataSet);
        }
    }

    /**
     * For the server location, reloads the data sets and looks this one up again by id; any other
     * location returns true with no reload. Returns false after warning the user when the set no
     * longer exists, and otherwise swaps in the reloaded instance. The swap does not refresh any
     * buttons or labels.
     */
    private boolean ensureUpToDateBeforeEdit() {
        CustomDataSetLocation dsLocation = getDsLocation();

        if (CustomDataSetLocation.SERVER == dsLocation) {
            // Check if old:

            String id = dataSet.getId();

            // This local facade comes from getInstance and hides the injected field inside this
            // method.
            CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
            facade.reload(dsLocation);

            CustomReferenceDataSet reloadDataSet = facade.getDataSetById(id);

            if (reloadDataSet == null) {
                ClcMessages.showWarning(this, "The dataset " + dataSet.getName() + " has been deleted.", "Deleted dataset");
                return false;
            }

            if (dataSet != reloadDataSet) {
                dataSet = reloadDataSet;
            }
        }

        return true;
    }

    private void createCustomSet() {
        CustomDataSetLocation dsLocation = getDsLocation();
        CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
        CustomReferenceSetDialog.createCopy(facade, dataSet, dsLocation, this);
    }

    private CustomDataSetLocation getDsLocation() {
        // Unlike finishedBundling, which uses getEntryHandler and checks for null, this uses the
        // getEntryHandlerOrFail variant.
        CustomReferenceDataEntryHandler entryHandler = CustomReferenceDataEntryHandler.getEntryHandlerOrFail(session);
        CustomDataSetLocation dsLocation = entryHandler.getCustomDataSetLocation();
        return dsLocation;
    }

    private void updateExportButton() {
        // While an export of this set runs, the button shows the in-progress caption and stays
        // disabled; otherwise it is enabled only when the set is exportable and no import into it
        // is running.
        if (exporter.isCurrentlyExporting(dataSet)) {
            exportButton.setText(EXPORTING_CAPTION);
            exportButton.setEnabled(false);
        }
        else {
            exportButton.setText(EXPORT_CAPTION);
            boolean exportable = exporter.isExportable(dataSet);
            boolean importing = importer.isImportingData(dataSet);
            exportButton.setEnabled(exportable && !importing);
        }
    }

    private void updateBundleButton() {
        // While bundling runs the button is disabled with the in-progress caption; otherwise it
        // needs a bundleable set that is not locked.
        if (bundler.isCurrentlyBundling(dataSet)) {
            bundleButton.setText(BUNDLING_CAPTION);
            bundleButton.setEnabled(false);
        }
        else {
            bundleButton.setText(BUNDLE_CAPTION);
            boolean bundleable = bundler.isBundleable(dataSet);
            boolean unlocked = isUnlocked();
            bundleButton.setEnabled(bundleable && unlocked);
        }
    }

    private void updateEditButton() {
        // An import in progress disables Edit regardless of the lock; otherwise Edit follows the
        // lock state.
        if (importer.isImportingData(dataSet)) {
            editButton.setEnabled(false);
        }
        else {
            boolean unlocked = isUnlocked();
            editButton.setEnabled(unlocked);
        }
    }

    private void updateCopyButton() {
        // Copy is blocked only by a running import, never by the lock.
        if (importer.isImportingData(dataSet)) {
            copyButton.setEnabled(false);
        }
        else {
            copyButton.setEnabled(true);
        }
    }

    /**
     * Delete follows only the lock state; a running import does not disable it.
     */
    private void updateDeleteButton() {
        boolean unlocked = isUnlocked();
        deleteButton.setEnabled(unlocked);
    }

    private boolean isUnlocked() {
        return !dataSet.isLocked();
    }

    /**
     * Resets colour and tooltip first so an earlier error's red text or long tooltip does not
     * carry over. Example: a 150 character message exceeds 120, so the label shows the truncated
     * text and the tooltip holds all 150 characters; a null message shows the blank placeholder.
     */
    private void updateStatusLabel(String message) {
        this.statusLabel.setForeground(defaultLabelColor);
        this.statusLabel.setToolTipText(null);

        if (message != null) {
            if (message.length() > MAX_STATUS_LABEL_LENGTH) {
                String truncated = StringTools.truncate(message, MAX_STATUS_LABEL_LENGTH);
                this.statusLabel.setText(truncated);
                this.statusLabel.setToolTipText(message);
            }
            else {
                this.statusLabel.setText(message);
            }
        }
        else {
            this.statusLabel.setText(STATUS_LABEL_NONE);
        }
    }

    private void updateStatusLabelError(String message) {
        updateStatusLabel(message);
        // Must follow updateStatusLabel, which resets the foreground to the default colour.
        this.statusLabel.setForeground(Color.RED);
    }

    private void clearStatusLabel() {
        updateStatusLabel(null);
    }

    private void updateExportButtonAndStatus(String message) {
        updateStatusLabel(message);
        updateExportButton();
    }

    private void updateEditAndCopyButtonAndStatus(String message) {
        updateStatusLabel(message);
        updateEditButton();
        updateCopyButton();
    }

    private void updateExportButtonAndStatusInUIThread(final String message) {
        // invokeLater makes the label and button changes run on the Swing event dispatch thread
        // whatever thread calls this.
        SwingUtilities.invokeLater(() -> updateExportButtonAndStatus(message));
    }

    /**
     * Runs on the event thread: refreshes the bundle button, shows a failure in red or clears the
     * status, then navigates to this data set when an entry handler exists for the session.
     */
    private void finishedBundling(final String failedMessage) {
        SwingUtilities.invokeLater(() -> {
            updateBundleButton();
            if (failedMessage != null) {
                updateStatusLabelError(failedMessage);
            }
            else {
                clearStatusLabel();
            }
            CustomReferenceDataEntryHandler entryHandler =
                    CustomReferenceDataEntryHandler.getEntryHandler(session);
            if (entryHandler != null) {
                entryHandler.navigateTo(getDsLocation(), dataSet);
            }
        });
    }

    private void updateEditAndCopyButtonAndStatusInUIThread(final String message) {
        SwingUtilities.invokeLater(() -> updateEditAndCopyButtonAndStatus(message));
    }

    private boolean isLockingApplicable() {
        ReferenceLocation referenceLocation = session.getReferenceLocation();
        return ReferenceLocation.SERVER == referenceLocation;
    }

    /**
     * True only for a server reference location and a user that ReferenceDataCommons reports as
     * admin for it.
     */
    private boolean canUserLockAndUnlock() {
        if (!isLockingApplicable()) {
            return false;
        }

        ReferenceLocation referenceLocation = session.getReferenceLocation();
        return ReferenceDataCommons.isAdmin(referenceLocation);
    }

    private class LockButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only asks the facade to lock; this listener does not update the buttons itself.
            facade.lock(dataSet);
        }
    }

    private class UnlockButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            facade.unlock(dataSet);
        }
    }

    private class ExportButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            CustomReferenceDataExportWizardModel wizardModel = new CustomReferenceDataExportWizardModel(dataSet);
            // The request is read once the wizard returns; a null request means nothing is
            // started.
            runWizard(wizardModel);
            CustomReferenceDataExportRequest request = wizardModel.getRequest();
            if (request != null) {
                CustomReferenceDataExportCallback callback = new CustomReferenceDataSetPanelExportCallback();
                exporter.startExporting(request, callback);
                // Called right after starting so the button can show the exporting state, if the
                // exporter already reports the export as running.
                updateExportButton();
            }
        }
    }

    private class BundleButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Offers only the elements the bundler reports as bundleable, together with the data
            // locations the facade supports for the current set location.
            Collection<CustomReferenceDataElement> elements = bundler.getBundleableElements(dataSet);

            CustomDataSetLocation dsLocation = getDsLocation();
            List<ReferenceDataLocation> supportedLocations = facade.getSupportedDataLocations(dsLocation);

            Window window = SwingUtilities.getWindowAncestor(ShowCustomReferenceDataSetPanel.this);
            CustomReferenceDataBundleRequest request =
                    CustomReferenceDataBundleDialog.inputRequest(window, dataSet, elements, supportedLocations);

            // A null request means the dialog produced nothing to bundle, and nothing else
            // happens.
            if (request != null) {
                PreviewBundleRunnable runnable = new PreviewBundleRunnable(request);
                // The preview runs under a busy message; the window ancestor is cast to Dialog for
                // that call.
                BusyWindow.showBusyMessage("Checking if targets already exist", (Dialog) window, runnable);
            }
        }

        private class PreviewBundleRunnable implements Runnable {
            private static final String SELECT_DIFFERENT_OR_DELETE_MESSAGE =
                    "Either select a different folder name or delete the existing first under 'Imported Data'.";
            private final CustomReferenceDataBundleRequest request;

            public PreviewBundleRunnable(CustomReferenceDataBundleRequest request) {
                this.request = request;
            }

            @Override
            public void run() {
                // Checks the whole target first: a finalised target stops with a warning, any
                // other outcome goes on to the per-element check, and an unknown enum value
                // throws.
                CustomReferenceDataBundlePreview preview = bundler.previewBundling(request);
                CustomReferenceDataBundlePreview.OverallOutcome overallOutcome = preview.getOverallOutcome();
                switch (overallOutcome) {
                    case BUNDLE_FINALIZED:
                        whenFinalized();
                        return;
                    case BUNDLE_NOT_FINALIZED:
                        whenNotFinalized(preview);
                        return;
                    default:
                        throw new UnexpectedEnumException(overallOutcome);
                }
            }

            private void whenFinalized() {
                String title = "Data set finalized";
                String message =
                        "The target data set has been finalized. It is not possible to add more data to it. " +
                                SELECT_DIFFERENT_OR_DELETE_MESSAGE;
                ClcMessages.showWarning(ShowCustomReferenceDataSetPanel.this, message, title);
            }

            /**
             * Sorts element previews into bundleable and already bundled; previews with other
             * outcomes count toward neither. Three cases follow: nothing already bundled proceeds
             * at once, a mix asks the user to confirm, and none bundleable informs the user and
             * stops. Example: two BUNDLEABLE previews and one ALREADY_BUNDLED preview ask for
             * confirmation listing the role of the one existing element.
             */
            private void whenNotFinalized(CustomReferenceDataBundlePreview preview) {
                Collection<CustomReferenceDataBundleElementPreview> elementPreviews = preview.getElementPreviews();
                Collection<CustomReferenceDataElement> alreadyExisting = new ArrayList<CustomReferenceDataElement>();
                boolean anyBundleable = false;

                for (CustomReferenceDataBundleElementPreview elementPreview : elementPreviews) {
                    CustomReferenceDataBundleElementPreview.Outcome outcome = elementPreview.getOutcome();
                    switch (outcome) {
                        case BUNDLEABLE:
                            anyBundleable = true;
                            break;
                        case ALREADY_BUNDLED:
                            alreadyExisting.add(elementPreview.getElement());
                            break;
                        default:
                            break;
                    }
                }

                boolean proceedBundling;
                // When no element is already bundled, bundling proceeds even if no element is
                // bundleable.
                if (alreadyExisting.size() > 0) {
                    if (anyBundleable) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        pw.println("One or more elements had items already in references. They will not be overwritten. " +
                                SELECT_DIFFERENT_OR_DELETE_MESSAGE);
                        pw.println();
                        pw.println("The following elements had items already in references:");
                        for (CustomReferenceDataElement each : alreadyExisting) {
                            pw.println("- " + each.getRole());
                        }
                        pw.println();
                        pw.println("The data set will be modified to refer to the existing items. The rest can still be copied to references. Do " +
                                "you wish to proceed?");
                        String message = sw.toString();
                        int confirmOutcome =
                                ClcMessages.showConfirm(ShowCustomReferenceDataSetPanel.this, message, "Items already exist", 0);
                        // Proceeds only when showConfirm returns 3.
                        proceedBundling = 3 == confirmOutcome;
                    }
                    else {
                        String message =
                                "All of the elements had items already in references. These cannot be overridden. " + SELECT_DIFFERENT_OR_DELETE_MESSAGE;
                        ClcMessages.showInformation(ShowCustomReferenceDataSetPanel.this, message, "Items already exist");
                        proceedBundling = false;
                    }
                }
                else {
                    proceedBundling = true;
                }

                if (proceedBundling) {
                    CustomReferenceDataBundleCallback callback = new CustomReferenceDataSetPanelBundleCallback();
                    bundler.startBundling(request, callback);
                    // Refreshes the button so it can show the bundling state once the bundler
                    // reports bundling as running.
                    updateBundleButton();
                }
            }
        }
    }

    private class EditButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            edit();
        }
    }

    private class DeleteButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            delete();
        }
    }

    private class CopyListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            createCustomSet();
        }
    }

    /**
     * Import results for any data set arrive here; only those with the same id as the shown set
     * cause a refresh.
     */
    private class DoneImportingListener implements CustomReferenceDataImportListener {
        @Override
        public void onCancelled(CustomReferenceDataSet newDataSet) {
            updateIfThis(newDataSet);
        }

        @Override
        public void onFailed(CustomReferenceDataSet newDataSet, String message, Exception e) {
            updateIfThis(newDataSet, message);
        }

        @Override
        public void onCompleted(CustomReferenceDataSet newDataSet) {
            updateIfThis(newDataSet);
        }

        private void updateIfThis(CustomReferenceDataSet newDataSet) {
            updateIfThis(newDataSet, null);
        }

        private void updateIfThis(CustomReferenceDataSet newDataSet, final String message) {
            // Compares ids rather than instances, so a result for a newer copy of the same set
            // still matches; the incoming set's id must not be null.
            if (newDataSet.getId().equals(dataSet.getId())) {
                // Both refreshes are posted separately and each sets the status label to the same
                // message.
                updateExportButtonAndStatusInUIThread(message);
                updateEditAndCopyButtonAndStatusInUIThread(message);
            }
        }
    }

    private class UpdateListener extends EmptyCustomReferenceDataFacadeListener {
        @Override
        public void onCustomReferenceDataSetUpdated(CustomReferenceDataSet newDataSet) {
            // On a match, dataSet is replaced before the refresh is requested, so the refresh sees
            // the new instance.
            if (CustomReferenceDataSetEntry.isSameAs(newDataSet, dataSet)) {
                dataSet = newDataSet;
                refreshInUIThread();
            }
        }
    }

    private class CustomReferenceDataSetPanelExportCallback implements CustomReferenceDataExportCallback {
        @Override
        public void onCompleted() {
            updateExportButtonAndStatusInUIThread(null);
        }

        @Override
        public void onCancelled() {
            // A cancelled export clears the status just as a completed one does.
            updateExportButtonAndStatusInUIThread(null);
        }

        @Override
        public void onFailed(String message, Exception e) {
            // Export failures are shown in the default colour, unlike bundle failures, which
            // finishedBundling shows in red.
            updateExportButtonAndStatusInUIThread(message);
        }
    }

    private class CustomReferenceDataSetPanelBundleCallback implements CustomReferenceDataBundleCallback {
        @Override
        public void onCompleted() {
            finishedBundling(null);
        }

        @Override
        public void onCancelled() {
            // A cancelled bundle is handled like a successful one: status cleared and navigation
            // still performed.
            finishedBundling(null);
        }

        @Override
        public void onFailed(String message) {
            finishedBundling(message);
        }
    }

}
