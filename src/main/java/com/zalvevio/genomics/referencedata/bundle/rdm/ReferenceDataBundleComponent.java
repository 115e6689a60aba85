/*
 * Builds the Swing panel for one reference data bundle. It shows a header with the bundle's name,
 * description and size on disk, then action buttons, a warning label, a grid of bundle details,
 * and a table of the custom data sets that use the bundle. The constructor registers a facade
 * listener, wires the button listeners and looks up the bundle's persistence container before
 * calling init. init either shows only a waiting message while the bundle is being bundled or
 * imported, or builds every area and starts an asynchronous size computation. The size callback
 * stores its result in fields that the header and detail area read. Callbacks and bundle-finished
 * events ask the base class to refresh, and dispose stops the size activity and unregisters the
 * facade listener.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.base.algorithm.Edt;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.GeneralActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.bundle.EmptyReferenceDataBundleListener;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleCallback;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleListener;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleResponse;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleResult;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportCallback;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportWizardModel;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataManagerSession;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundleUsage;
import com.zalvevio.genomics.referencedata.custom.bundle.CustomReferenceDataBundleUsageChecker;
import com.zalvevio.genomics.referencedata.size.ReferenceDataContainerSize;
import com.zalvevio.genomics.referencedata.size.ReferenceDataContainerSizeCallback;
import com.zalvevio.genomics.referencedata.size.ReferenceDataContainerSizeDeterminer;
import com.zalvevio.genomics.referencedata.util.ReferenceDataManagerTableBuilder;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;
import com.zalvevio.genomics.referencedata.util.ShowInNavigationAreaButton;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.genomics.referencedata.util.WarningLabel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * A panel for a single bundle; every facade call in it passes the bundle given to the constructor.
 */
@SuppressWarnings({ "checkstyle:ClassDataAbstractionCoupling", "checkstyle:ClassFanOutComplexity" })
class ReferenceDataBundleComponent extends ReferenceDialogComponentBase {

    private static final long serialVersionUID = 1L;

    // Used only for warnings: when checking the opposite location fails, and when the custom data
    // set usage check fails.
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataBundleComponent.class);

    private final ReferenceDataManagerSession session;
    private final ReferenceDataBundleFacade facade;
    private final transient ReferenceDataBundle bundle;
    // A subclass that supplies the bundle's persistence container through getPersistenceStructure,
    // resolving it again on each call.
    private final JButton navigateToButton = new ShowBundleInNavigationAreaButton();
    private final JButton createDetailsButton = new JButton("Finalize");
    private final JButton exportButton = new JButton("Export");
    // Its caption is a placeholder; createButtonArea replaces it before adding the button, and the
    // button is only added when more than one reference location is available.
    private final JButton mirrorButton = new JButton("Copy TBD below");
    private final JButton deleteButton = new JButton("Delete");
    private final CreateDetailsButtonListener createDetailsButtonListener = new CreateDetailsButtonListener();
    private final ExportButtonListener exportButtonListener = new ExportButtonListener();
    private final MirrorButtonListener mirrorButtonListener = new MirrorButtonListener();
    private final DeleteButtonListener deleteButtonListener = new DeleteButtonListener();
    // Kept in a field so that dispose can pass the same instance to removeListener that the
    // constructor passed to addListener.
    private final transient ReferenceDataBundleListener bundleListener = new RedrawWhenFinishedListener();
    private final WarningLabel warningLabel = new WarningLabel();
    // Passed to the asynchronous size computation; dispose stops it through stopProcess.
    private final GeneralActivity bundleSizeActivity = new GeneralActivity();
    private final transient RedrawWhenFinishedWithSizeCallback bundleSizeCallback = new RedrawWhenFinishedWithSizeCallback();
    // Left null when the container lookup in the constructor fails, and then init never starts a
    // size computation.
    private ReferencePersistenceContainer containerForCheckingSize;
    // Holds the size once computed, or stays null. The header reads this field and
    // bundleSizeException together: a size shows bytes on disk, an exception shows "Error
    // reading", and neither shows "...".
    private ReferenceDataContainerSize bundleSize;
    // Set either by a failed container lookup or by a failed size computation; once set, init does
    // not start another computation.
    private Exception bundleSizeException;
    // Checked by the size callbacks so that a result arriving after dispose is stored but triggers
    // no refresh.
    private boolean disposed;

    // The order matters: the container lookup and its possible exception must be recorded before
    // init runs, because init uses them to decide whether to start the size computation.
    public ReferenceDataBundleComponent(ReferenceDataManagerSession session, ReferenceDataBundleFacade facade, ReferenceDataBundle bundle) {
        super();
        this.disposed = false;
        this.session = session;
        this.facade = facade;
        this.bundle = bundle;
        facade.addListener(bundleListener);
        createDetailsButton.addActionListener(createDetailsButtonListener);
        exportButton.addActionListener(exportButtonListener);
        mirrorButton.addActionListener(mirrorButtonListener);
        deleteButton.addActionListener(deleteButtonListener);

        // A failed lookup is not rethrown, so the panel still opens; the stored exception makes
        // the header show "Error reading" instead of "...".
        try {
            containerForCheckingSize = facade.getBundlePersistenceContainer(bundle);
        } catch (ReferenceDataBundleException e) {
            bundleSizeException = e;
        }

        // Called last, after every field init reads has been set.
        init();
    }

    @Override
    protected void init() {
        // While the facade is bundling or importing this bundle, only the message is shown and no
        // size computation starts. RedrawWhenFinishedListener requests a refresh when the facade
        // reports the bundle finished.
        if (facade.isCurrentlyBundlingOrImporting(bundle)) {
            add(new JLabel("Data is currently being imported. Please wait until completion."));
        } else {
            add(createBundleHeader());
            add(createSpacer());
            add(createButtonArea());
            add(warningLabel);
            add(createDetailArea());
            add(createSpacer());
            add(createCustomDataSetUsageArea());
            add(createSpacer());

            // The size is computed only while the container is known and no size or size error has
            // arrived yet.
            // If init runs again after onSizeComputed, no second computation starts. A failed
            // container lookup in the constructor leaves the container null, so nothing is
            // started.
            if (containerForCheckingSize != null && bundleSize == null && bundleSizeException == null) {
                ReferenceDataContainerSizeDeterminer.determineSizeAsync(containerForCheckingSize, bundleSizeActivity, bundleSizeCallback);
            }
        }
    }

    // Stops the running size activity, unregisters the facade listener and marks the panel
    // disposed. A size callback that is already running still assigns its field but skips the
    // refresh.
    public void dispose() {
        bundleSizeActivity.stopProcess();
        facade.removeListener(bundleListener);
        disposed = true;
    }

    // The header is an HTML label: the name, plus the description on a second, smaller line. Both
    // texts pass through escapeHtml before they are inserted into the markup. The size label sits
    // on the east side.
    private JPanel createBundleHeader() {
        final JPanel panel = newPanel();
        panel.setLayout(new BorderLayout());

        String name = this.bundle.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("<html><span style='font-size:11px'>").append(escapeHtml(name)).append("</span>");

        // When the detail lookup fails, the exception is swallowed and only the name line is
        // shown.
        try {
            final ReferenceDataBundleDetail bundleDetail = facade.getBundleDetail(bundle);
            if (bundleDetail != null) {
                String description = bundleDetail.getDescription();
                // A null or whitespace-only description adds no second line.
                if (StringUtils.isNotBlank(description)) {
                    sb.append("<br /><span style='font-size:8px'>").append(escapeHtml(description)).append("</span>");
                }
            }
        } catch (ReferenceDataBundleException e) {
            // the header is shown without a description
        }
        sb.append("</html>");

        final JLabel headerLabel = new JLabel(sb.toString());

        final JPanel topLeftPanel = aligned(0, headerLabel);
        panel.add(topLeftPanel, BorderLayout.WEST);

        final JLabel sizeOnDiskLabel;
        // Three states: for example, a computed size passes its byte count to the label, a stored
        // exception gives "Error reading", and while the computation is still pending the label
        // shows "...".
        if (bundleSize != null) {
            sizeOnDiskLabel = ReferenceDataUIUtils.createSizeOnDiskLabel(bundleSize.getSizeInBytes());
        } else {
            String sizeOnDiskDescription;
            if (bundleSizeException != null) {
                sizeOnDiskDescription = "Error reading";
            } else {
                sizeOnDiskDescription = "...";
            }
            sizeOnDiskLabel = ReferenceDataUIUtils.createSizeOnDiskLabel(sizeOnDiskDescription);
        }
        panel.add(sizeOnDiskLabel, BorderLayout.EAST);

        avoidVerticalExpansion(panel);
        return panel;
    }

    // Builds the row of buttons from the current facade and session state. The navigate, export
    // and delete buttons are always added; the finalize and copy buttons are added only under the
    // conditions below.
    private JPanel createButtonArea() {
        final List<JComponent> buttons = new ArrayList<>();

        buttons.add(navigateToButton);
        navigateToButton.setToolTipText("Navigate to imported data in workspace");

        createDetailsButton.setToolTipText("Add details and finalize the data. No more data can be added afterwards.");

        try {
            // Finalize is offered only while the bundle has no detail. When the detail lookup
            // fails, the button is left out.
            final ReferenceDataBundleDetail bundleDetail = facade.getBundleDetail(bundle);
            if (bundleDetail == null) {
                buttons.add(createDetailsButton);
            }
        } catch (ReferenceDataBundleException e) {
            // ignore, show no button
        }

        exportButton.setToolTipText("Export data as a file that can be imported on a different environment");
        buttons.add(exportButton);
        // Sets the export button's caption and enabled state from whether the facade reports an
        // export of this bundle in progress.
        updateExportButton();

        final Collection<ReferenceLocation> availableLocations = session.getAvailableReferenceLocations();
        final ReferenceDataLocation rdl = bundle.getLocation();
        // With a single available reference location there is nowhere to copy to, so the copy
        // button is left out entirely.
        if (availableLocations.size() > 1) {
            // For a cloud location this throws, and the exception propagates out of
            // createButtonArea.
            String mirrorCaption = getCopyToOppositeButtonDescription(rdl);
            mirrorButton.setText(mirrorCaption);

            final ReferenceDataLocation oppositeLocation = ReferenceDataCommons.getOpposite(rdl);
            try {

                // When the bundle already exists on the opposite location, or the check fails, the
                // button is still added but disabled, with a tooltip giving the reason.
                if (facade.existsOnLocation(bundle, oppositeLocation)) {
                    mirrorButton.setEnabled(false);
                    mirrorButton.setToolTipText("The data is already present");
                } else {
                    mirrorButton.setToolTipText("Copy the imported data");
                }
            } catch (ReferenceDataBundleException e) {
                LOGGER.warn("Failed to determine if " + bundle + " is available on " + oppositeLocation);
                mirrorButton.setEnabled(false);
                mirrorButton.setToolTipText("There was an error determining if the data was present");
            }
            buttons.add(mirrorButton);
        }


        // The delete button is always added, but it is enabled only when
        // ReferenceDataCommons.isAdmin holds for the bundle's location.
        if (ReferenceDataCommons.isAdmin(rdl)) {
            deleteButton.setToolTipText("Delete the imported data");
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setToolTipText("Deleting requires administrative privileges");
        }
        buttons.add(deleteButton);


        final JPanel buttonsPanel = aligned(JLabel.LEFT, buttons);
        avoidVerticalExpansion(buttonsPanel);
        return buttonsPanel;
    }

    // Maps LOCAL to "Copy to server" and SERVER to "Copy to WB". Either cloud location throws
    // CloudNotExpectedException, and any other constant throws UnexpectedEnumException.
    private static String getCopyToOppositeButtonDescription(ReferenceDataLocation rdl) {
        switch (rdl) {
            case LOCAL:
                return "Copy to server";
            case SERVER:
                return "Copy to WB";
            case CLOUD_FROM_LOCAL:
            case CLOUD_FROM_SERVER:
                throw new CloudNotExpectedException(rdl);
            default:
                throw new UnexpectedEnumException(rdl);
        }
    }

    // Lays out label/value rows in a GridBagLayout. All rows share one constraints object: gridy
    // starts at 0 and addDetail advances it by one per row, so the rows appear in call order.
    private JPanel createDetailArea() {
        final JPanel panel = newPanel();
        final GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(1, 1, 1, 1);

        constraints.gridy = 0;

        try {
            final ReferenceDataBundleDetail bundleDetail = facade.getBundleDetail(bundle);

            if (bundleDetail != null) {
                // Each author or organization field appears only when it is non-blank. For
                // example, a detail with only an author name yields a single row, at gridy 0.
                addDetailIfSet("Author name", bundleDetail.getAuthor(), panel, constraints);
                addDetailIfSet("Author email", bundleDetail.getAuthorEmail(), panel, constraints);
                addDetailIfSet("Organization", bundleDetail.getOrganization(), panel, constraints);
            }

        } catch (ReferenceDataBundleException e) {
            // On failure a single error label is added in place of the author rows; the size rows
            // below are still added.
            final JLabel label = new JLabel("Error getting bundle details: " + e.getMessage());
            panel.add(label, constraints);
        }

        // The file count is shown whenever a size is known, and the folder count only when it is
        // positive. For example, 12 files and 0 folders give the single row "Number of files: 12".
        if (bundleSize != null) {
            addDetail("Number of files", Integer.toString(bundleSize.getFileCount()), panel, constraints);
            final int folderCount = bundleSize.getFolderCount();
            if (folderCount > 0) {
                addDetail("Number of sub-folders", Integer.toString(folderCount), panel, constraints);
            }
        }
        avoidVerticalExpansion(panel);
        return panel;
    }

    // Skips values that are null, empty or whitespace-only, so no row appears with an empty value.
    private void addDetailIfSet(String label, String value, JPanel panel, GridBagConstraints constraints) {
        if (StringUtils.isNotBlank(value)) {
            addDetail(label, value, panel, constraints);
        }
    }

    // Fills one row with three cells: the label at column 0 and the value at column 1, both with
    // weight 0, then a blank filler label at column 2 with weight 1.0. The filler takes all spare
    // width, which keeps the first two columns on the left. weightx is left at 1.0 after the call,
    // but the next call resets it to 0 before adding its label.
    private void addDetail(String label, String value, JPanel panel, GridBagConstraints constraints) {
        constraints.gridx = 0;
        constraints.weightx = 0;
        panel.add(new JLabel(label + ":"), constraints);
        ++constraints.gridx;
        panel.add(new JLabel(value), constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        final JLabel emptyLabelToAvoidCenteringTableInHeader = new JLabel(" ");
        panel.add(emptyLabelToAvoidCenteringTableInHeader, constraints);
        ++constraints.gridy;
    }

    // Always shows a header sentence, and adds a table below it only when the usage check finds
    // uses. For server bundles, a caveat is appended to both the "used" and "not used" sentences.
    // A check failure is logged, and the error text is shown without the caveat.
    private JPanel createCustomDataSetUsageArea() {
        final JPanel panel = newPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final String serverSideCaveat = getCustomDataSetUsageServerSideCaveat();

        final JPanel headerPanel = newPanel();
        headerPanel.setLayout(new BorderLayout(5, 5));
        final JLabel headerLabel = new JLabel();
        headerPanel.add(headerLabel, BorderLayout.WEST);
        panel.add(headerPanel);

        try {
            final CustomReferenceDataBundleUsage usage = CustomReferenceDataBundleUsageChecker.determineUsage(bundle);
            if (usage.hasAnyUsage()) {
                headerLabel.setText("The data is used in the custom data sets listed below." + serverSideCaveat);
                panel.add(createSpacer());
                final JPanel table = createCustomDataSetUsageTable(usage);
                panel.add(table);
            } else {
                headerLabel.setText("The data is not used in custom data sets." + serverSideCaveat);
            }
        } catch (CustomReferenceDataException e) {
            LOGGER.warn("Failed to determine usage of " + bundle.getName(), e);
            headerLabel.setText("There was an error checking for custom data sets.");
        }

        avoidVerticalExpansion(panel);
        return panel;
    }

    // Returns the caveat only for SERVER bundles. Otherwise it returns an empty string, so the
    // concatenated sentences stay unchanged.
    private String getCustomDataSetUsageServerSideCaveat() {
        if (ReferenceDataLocation.SERVER == bundle.getLocation()) {
            return " Note that there is no check against other local (workbench) custom data sets.";
        } else {
            return "";
        }
    }

    // Adds one row per data set for each location that has uses: a clickable name and the
    // location's description. A data set listed under two locations therefore gets two rows.
    private JPanel createCustomDataSetUsageTable(CustomReferenceDataBundleUsage usage) {
        final ReferenceDataManagerTableBuilder builder = new ReferenceDataManagerTableBuilder();
        builder.dontFillAvailableSpace();
        builder.addHeader("Name");
        builder.addHeader("Defined on");
        builder.endHeaders();

        final Collection<CustomDataSetLocation> dsLocations = usage.getLocationsWithUsage();
        for (CustomDataSetLocation dsLocation : dsLocations) {
            final Collection<CustomReferenceDataSet> dataSets = usage.getDataSetsWithUsageOn(dsLocation);
            for (CustomReferenceDataSet dataSet : dataSets) {
                final CustomDataSetLabel dataSetLabel = new CustomDataSetLabel(dsLocation, dataSet);
                builder.addCell(dataSetLabel);
                builder.addCell(dsLocation.getDescription());
                builder.endRow();
            }
        }

        JPanel panel = builder.finish();
        return panel;
    }

    // Reads the facade's state on every call. It runs when the buttons are built, right after an
    // export starts, and from every export callback.
    private void updateExportButton() {
        if (facade.isCurrentlyExporting(bundle)) {
            exportButton.setText("Exporting...");
            exportButton.setEnabled(false);
        } else {
            exportButton.setText("Export");
            exportButton.setEnabled(true);
        }
    }

    // A null message clears the warning label and a non-null message shows it as an error; the
    // export button is updated in both cases.
    private void updateExportButtonAndStatus(final String errorMessage) {
        if (errorMessage != null) {
            warningLabel.showError(errorMessage);
        } else {
            warningLabel.clear();
        }
        updateExportButton();
    }

    // Export callbacks use this, so the label and button changes are routed through Edt.execute
    // rather than made directly on the callback's thread.
    private void updateExportButtonAndStatusInUIThread(final String message) {
        Edt.execute(() -> updateExportButtonAndStatus(message));
    }

    private class ShowBundleInNavigationAreaButton extends ShowInNavigationAreaButton {

        private static final long serialVersionUID = 1L;

        /**
         * When the container cannot be loaded, an error is shown and null is returned to the base
         * button.
         */
        @Override
        protected PersistenceStructure getPersistenceStructure() {
            try {
                final ReferencePersistenceContainer container = facade.getBundlePersistenceContainer(bundle);
                return container ;
            } catch (ReferenceDataBundleException t) {
                showError("Failed to load " + bundle.getName(), t);
                return null;
            }
        }

    }

    // Runs the details wizard. If the wizard yields no detail, nothing else happens. Otherwise the
    // detail goes to the facade: true triggers a refresh, which drops the finalize button; false
    // means details already existed, and an information message is shown; an exception shows an
    // error and returns.
    private class CreateDetailsButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            final CreateBundleDetailsWizardModel wizardModel = new CreateBundleDetailsWizardModel();
            runWizard(wizardModel);
            final ReferenceDataBundleDetail bundleDetail = wizardModel.getBundleDetail();

            if (bundleDetail != null) {
                final boolean addedBundleDetails;

                try {
                    addedBundleDetails = facade.addBundleDetail(bundle, bundleDetail);
                } catch (ReferenceDataBundleException e) {
                    showError("Failed to add details for " + bundle.getName(), e);
                    return;
                }

                if (addedBundleDetails) {
                    refresh();
                } else {
                    final String message = "Already had details for the data. It might have been finalized in the meanwhile.";
                    final String title = "Already had details";
                    ClcMessages.showInformation(ReferenceDataBundleComponent.this, message, title);
                }
            }
        }

    }

    // Runs the export wizard and starts an export only when the wizard returns a request. The
    // immediate updateExportButton lets the button show "Exporting..." if the facade now reports
    // an export in progress. A start failure is shown in a dialog anchored to the export button.
    private class ExportButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            final ReferenceDataBundleExportWizardModel wizardModel = new ReferenceDataBundleExportWizardModel(bundle);
            runWizard(wizardModel);

            final ReferenceDataBundleExportRequest request = wizardModel.getRequest();
            if (request != null) {
                final ReferenceDataBundleExportCallback callback = new BundleComponentExportCallback();
                try {
                    facade.startExporting(request, callback);
                    updateExportButton();
                } catch (ReferenceDataBundleException t) {
                    final String message = "There was an error starting the export (" + t.getMessage() + ")";
                    ClcMessages.showError(exportButton, "Failed to start export", message, t, null);
                }
            }
        }

    }

    // Completion and cancellation both clear the warning label, while failure shows the given
    // message; each path also refreshes the export button.
    private class BundleComponentExportCallback implements ReferenceDataBundleExportCallback {

        @Override
        public void onCompleted() {
            updateExportButtonAndStatusInUIThread(null);
        }

        @Override
        public void onCancelled() {
            updateExportButtonAndStatusInUIThread(null);
        }

        @Override
        public void onFailed(String message, Exception e) {
            updateExportButtonAndStatusInUIThread(message);
        }

    }

    // Disables the copy button before starting, so a second click cannot start another copy.
    // StartBundleHelper then runs MirrorInvoker under a busy message.
    private class MirrorButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            mirrorButton.setEnabled(false);
            final String busyMessage = "Preparing to copy " + bundle.getName() + "...";
            final MirrorInvoker invoker = new MirrorInvoker();
            StartBundleHelper.startBundle(busyMessage, ReferenceDataBundleComponent.this, invoker);
        }

        private class MirrorInvoker implements StartBundleHelper.StartBundleInvoker {

            @Override
            public ReferenceDataBundleResponse invoke() throws ReferenceDataBundleException {
                final ReferenceDataLocation oppositeLocation = ReferenceDataCommons.getOpposite(bundle.getLocation());
                try {
                    // Passes ReferenceDataBundleCallback.NULL_INSTANCE, so this panel supplies no
                    // callback of its own for the copy.
                    return facade.startMirroring(bundle, oppositeLocation, ReferenceDataBundleCallback.NULL_INSTANCE);
                } catch (ReferenceDataBundleException e) {
                    mirrorButton.setEnabled(true);
                    throw e;
                }
            }

        }

    }

    private class DeleteButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            final String confirmMessage = getConfirmDeleteMessage();
            final int confirmOutcome = ClcMessages.showConfirm(ReferenceDataBundleComponent.this, confirmMessage, "Confirm delete", 0);
            if (3 == confirmOutcome) {
                final String busyMessage = "Deleting " + bundle.getName() + "...";
                final DeleteRunnable runnable = new DeleteRunnable();
                runWithBusyMessage(busyMessage, runnable);
            }
        }

        /**
         * Builds the text for the confirmation dialog. For example, one use gives "It is used in 1
         * custom data set." and two uses give "It is used in 2 custom data sets.". The server
         * caveat and a trailing space follow either usage sentence. A failed check replaces all of
         * this with an error sentence, and the message always ends with the question.
         */
        private String getConfirmDeleteMessage() {
            final StringBuilder sb = new StringBuilder();
            sb.append("This will delete all data in " + bundle.getName() + ". ");

            try {
                final CustomReferenceDataBundleUsage usage = CustomReferenceDataBundleUsageChecker.determineUsage(bundle);
                if (usage.hasAnyUsage()) {
                    final int usageCount = usage.getUsageCount();
                    sb.append("It is used in ").append(usageCount).append(" custom data set");
                    if (usageCount > 1) {
                        sb.append("s");
                    }
                    sb.append(".");
                } else {
                    sb.append("It is not used in custom data sets.");
                }
                sb.append(getCustomDataSetUsageServerSideCaveat()).append(" ");
            } catch (CustomReferenceDataException e) {
                sb.append("There was an error checking if any custom data sets are using it. ");
            }

            sb.append("Do you wish to continue?");
            return sb.toString();
        }

        private class DeleteRunnable implements Runnable {

            @Override
            public void run() {
                // A failed delete is reported through showError; nothing else in this runnable
                // updates the panel.
                try {
                    facade.delete(bundle);
                } catch (ReferenceDataBundleException e) {
                    showError("Failed to delete " + bundle.getName(), e);
                }
            }

        }

    }

    // Shows the escaped data set name as a link, with the data set as its peer. A click navigates
    // through the custom session obtained from this panel's session, and shows a warning when
    // there is none.
    private class CustomDataSetLabel extends HyperLinkLabel {
        private static final long serialVersionUID = 1L;
        private final CustomDataSetLocation dsLocation;
        private final CustomReferenceDataSet dataSet;

        public CustomDataSetLabel(CustomDataSetLocation dsLocation, CustomReferenceDataSet dataSet) {
            super(dataSet, escapeHtml(dataSet.getName()));
            this.dsLocation = dsLocation;
            this.dataSet = dataSet;
        }

        protected void linkClicked(Object peer) {
            final CustomReferenceDataManagerSession customSession = CustomReferenceDataManagerSession.getCustomSession(session);
            if (customSession != null) {
                customSession.navigateTo(dsLocation, dataSet);
            } else {
                ClcMessages.showWarning(this, "Could not navigate to custom data set.", "Failed to open custom data set");
            }
        }
    }

    private class RedrawWhenFinishedListener extends EmptyReferenceDataBundleListener {

        @Override
        public void onBundleFinished(ReferenceDataBundle bundle, ReferenceDataBundleResult result) {
            // The facade reports every bundle to this listener, so events for other bundles are
            // ignored by comparing with isSameAs.
            if (bundle.isSameAs(ReferenceDataBundleComponent.this.bundle)) {
                refreshInUIThread();
            }
        }

    }

    // Receives the asynchronous size result. It stores the size or the exception in the panel's
    // fields, then requests a refresh unless the panel has been disposed, so the header and detail
    // area can read the new values.
    private class RedrawWhenFinishedWithSizeCallback implements ReferenceDataContainerSizeCallback {

        @Override
        public void onSizeComputed(ReferenceDataContainerSize size) {
            bundleSize = size;
            if (!disposed) {
                refreshInUIThread();
            }
        }

        /**
         * Leaves both the size and the exception null, so the header keeps showing "..." and a
         * later init starts the computation again.
         */
        @Override
        public void onCancelled() {
            // no feedback on cancellation
        }

        @Override
        public void onFailed(Exception e) {
            // Storing the exception makes the header show "Error reading" and stops init from
            // starting another computation.
            bundleSizeException = e;
            if (!disposed) {
                refreshInUIThread();
            }
        }

    }

}
