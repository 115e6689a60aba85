/*
 * Builds the Swing panel for one reference data element. The panel has a header with the element's
 * name, size on disk and status icon, a row of acquire buttons plus a show-in-navigation button, a
 * download progress panel, an optional downloader-location note, and a details block with an
 * optional license link. The header, the details and the navigate, download and delete checks all
 * read the element's DownloadStatus from the shared data handler, and per-status switches decide
 * what is shown or enabled. The inner buttons provider sends each mirror, download, delete,
 * cancel, suspend, resume and retry action to the matching element call on the data handler.
 * Handler events for this element trigger a refresh on the UI thread, so beginListening must be
 * paired with stopListening to remove the listener again.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.algorithm.Edt;
import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadStatus;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadStatusType;
import com.zalvevio.genomics.referencedata.download.ReferenceDataActualDownloadPanel;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationNote;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.ShowInNavigationAreaButton;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;

/**
 * Provides an UI component that shows a {@link ReferenceDataElement}.
 */
@SuppressWarnings("cast")
class BiomedicalReferenceDataElementComponent extends BiomedicalReferenceDataComponentBase {
    private static final long serialVersionUID = 1L;

    /**
     * Icon placed to the right of the clickable "License information" label in the details block.
     */
    private static final ClcIcon INFO_ICON = new DefaultClcIcon("actions/licenseinformation");

    /**
     * Fixed element icon shown in the header next to the name.
     */
    private static final Icon RDE_ICON = IconLoader.loadIcon("buttons/refman_ref_data_library_24_h_p.png");

    /**
     * The element this panel shows; every data handler call and status lookup below is keyed by
     * it.
     */
    private final ReferenceDataElement referenceDataElement;

    private final DataElementStatusChangedListener dataElementStatusChangedListener = new DataElementStatusChangedListener();

    private final LicenseMouseListener licenseMouseListener = new LicenseMouseListener();

    private final BiomedicalReferenceDataAcquireElementButtonsProvider acquireButtonsProvider = new BiomedicalReferenceDataAcquireElementButtonsProvider();

    private final ShowElementInNavigationAreaButton showInNavigationAreaButton = new ShowElementInNavigationAreaButton();

    /**
     * Set this panel can navigate back to, fetched once at construction; null means the header
     * gets no back arrow.
     */
    private final ReferenceDataSet returnToReferenceDataSet;

    /**
     * Assigned in init from the buttons provider; it stays null until init has run, so
     * getActualDownloadPanel returns null before that.
     */
    private ReferenceDataActualDownloadPanel actualDownloadPanel;

    private final BiomedicalElementDownloaderLocationChangedListener downloaderLocationChangedListener = new BiomedicalElementDownloaderLocationChangedListener();

    /**
     * The return set is fetched before init() because createElementHeader reads
     * returnToReferenceDataSet to decide whether to add the back arrow.
     */
    public BiomedicalReferenceDataElementComponent(ReferenceDataElement referenceDataElement, ReferenceDataManagerSession session, BiomedicalDataHandler dataHandler) {
        super(dataHandler);
        this.referenceDataElement = referenceDataElement;
        this.returnToReferenceDataSet = dataHandler.popReturnToSetIfAny();
        init();
    }

    @Override
    protected ReferenceDataActualDownloadPanel getActualDownloadPanel() {
        return actualDownloadPanel;
    }

    @Override
    protected void init() {
        // Children are added top to bottom in this order, so the order of the add calls is the
        // on-screen order.
        add(createElementHeader());
        add(createSpacer());
        add(createButtonArea());
        // The field is assigned before updateButtonsEnabledness runs, so the provider's
        // getActualDownloadPanel override already returns this panel at that point.
        actualDownloadPanel = acquireButtonsProvider.createActualDownloadPanel();
        add(actualDownloadPanel);
        // The override in the element provider also enables or disables the show-in-navigation
        // button, which createButtonArea has already added.
        acquireButtonsProvider.updateButtonsEnabledness();
        // The note is optional; when present, a change of downloader location calls refresh()
        // through the registered listener.
        final ReferenceDownloaderLocationNote downloaderLocationNote = createDownloaderLocationNoteIfApplicable();
        if (downloaderLocationNote != null) {
            add(downloaderLocationNote);
            downloaderLocationNote.addListener(downloaderLocationChangedListener);
        }
        add(createSpacer());
        final JPanel elementInfo = createElementInfo();
        add(elementInfo);
        // Reserves vertical space so the progress panel shown during downloads does not push the
        // layout around.
        add(createSpacerToMakeRoomForProgressPanel());
        avoidVerticalExpansion(this);
    }

    @Override
    public void beginListening() {
        super.beginListening();
        dataHandler.addListener(dataElementStatusChangedListener);
    }

    @Override
    public void stopListening() {
        dataHandler.removeListener(dataElementStatusChangedListener);
        super.stopListening();
    }

    /**
     * The element name is HTML-escaped before it goes into the two-line HTML label, with the name
     * above the smaller type caption.
     */
    private JPanel createElementHeader() {
        final JPanel panel = newPanel();
        LayoutManager panelLayout = new BorderLayout();
        panel.setLayout(panelLayout);
        final String name = referenceDataElement.getName();
        final JLabel headerLabel = new JLabel("<html><span style='font-size:11px'>" + escapeHtml(name) + "</span>"
                + "<br><span style='font-size:8px'>Reference Data Element</span></html>");

        final JLabel headerIcon = new JLabel();
        // Status icon and tooltip come from the current DownloadStatus, read once when the header
        // is built.
        final DownloadStatus downloadStatus = getDownloadStatus();
        headerIcon.setIcon(downloadStatus.getIcon());
        headerIcon.setToolTipText(downloadStatus.getTooltipText());

        final JLabel rdeIcon = new JLabel("");
        rdeIcon.setIcon(RDE_ICON);

        final JPanel topLeftPanel;
        // The back arrow appears only when a return set exists; releasing the mouse on it
        // navigates the handler to that set.
        if (returnToReferenceDataSet != null) {
            final Icon returnToSetIcon = IconLoader.loadIcon("buttons/refman_back_24.png");
            final JLabel returnToSetLabel = new JLabel(returnToSetIcon);
            returnToSetLabel.setToolTipText("Back to " + returnToReferenceDataSet.getName());
            returnToSetLabel.addMouseListener(new ReturnToReferenceDataSetListener());
            topLeftPanel = aligned(FlowLayout.LEFT,
                    returnToSetLabel,
                    rdeIcon,
                    headerLabel
            );
        } else {
            topLeftPanel = aligned(FlowLayout.LEFT,
                    rdeIcon,
                    headerLabel
            );
        }

        panel.add(topLeftPanel, BorderLayout.WEST);
        // The size label is told whether the element is still available, for example false for
        // DOWNLOADED_BUT_NO_LONGER_AVAILABLE even though data is on disk.
        final JLabel label = ReferenceDataUIUtils.createSizeOnDiskLabel(referenceDataElement.getOnDiskSize(), isAvailable(downloadStatus));
        final JPanel alignedPanel = aligned(FlowLayout.RIGHT,
                label,
                headerIcon
        );
        panel.add(alignedPanel, BorderLayout.EAST);
        avoidVerticalExpansion(panel);
        return panel;
    }

    /**
     * The acquire buttons are copied into a mutable list so the navigation button can be appended
     * last, which puts it at the right end of the right-aligned row.
     */
    private JPanel createButtonArea() {
        final Collection<JButton> acquireButtons = acquireButtonsProvider.createAcquireButtons();

        final List<JButton> buttons = new ArrayList<>(acquireButtons);
        buttons.add(showInNavigationAreaButton);

        final JPanel panel = aligned(FlowLayout.RIGHT, buttons);
        avoidVerticalExpansion(panel);
        return panel;
    }

    private DownloadStatus getDownloadStatus() {
        return dataHandler.getDownloadStatus(referenceDataElement);
    }

    /**
     * True only for the two DOWNLOADED states, meaning local data exists; every other listed state
     * and any unlisted value give false.
     */
    private boolean isDownloaded(DownloadStatus downloadStatus) {
        switch (downloadStatus) {
            case DOWNLOADED:
            case DOWNLOADED_BUT_NO_LONGER_AVAILABLE:
                return true;
            case DOWNLOADING:
            case FAILED_TO_GET:
            case INCONSISTENT:
            case MIRRORING:
            case NEW:
            case NO_LONGER_AVAILABLE:
            case REQUESTING_DOWNLOAD:
                return false;
            default:
                return false;
        }
    }

    /**
     * False only for the two "no longer available" states and any unlisted value; every other
     * state, including FAILED_TO_GET and INCONSISTENT, still counts as available.
     */
    private boolean isAvailable(DownloadStatus downloadStatus) {
        switch (downloadStatus) {
            case DOWNLOADED:
            case DOWNLOADING:
            case FAILED_TO_GET:
            case INCONSISTENT:
            case MIRRORING:
            case NEW:
            case REQUESTING_DOWNLOAD:
                return true;
            case DOWNLOADED_BUT_NO_LONGER_AVAILABLE:
            case NO_LONGER_AVAILABLE:
                return false;
            default:
                return false;
        }
    }

    /**
     * Only INCONSISTENT, or an unlisted value, makes this false.
     */
    private boolean isConsistent(DownloadStatus downloadStatus) {
        switch (downloadStatus) {
            case DOWNLOADED:
            case DOWNLOADED_BUT_NO_LONGER_AVAILABLE:
            case DOWNLOADING:
            case FAILED_TO_GET:
            case MIRRORING:
            case NEW:
            case NO_LONGER_AVAILABLE:
            case REQUESTING_DOWNLOAD:
                return true;
            case INCONSISTENT:
                return false;
            default:
                return false;
        }
    }

    /**
     * Builds the details block as one HTML label from the three status flags and the element's
     * fields; the values added to the list here are not escaped.
     */
    private JPanel createElementInfo() {
        final JPanel panel = newPanel();
        LayoutManager panelLayout = new BorderLayout();
        panel.setLayout(panelLayout);

        final DownloadStatus downloadStatus = getDownloadStatus();
        final boolean downloaded = isDownloaded(downloadStatus);
        final boolean consistent = isConsistent(downloadStatus);
        final boolean available = isAvailable(downloadStatus);
        final List<ElementItem> items = referenceDataElement.getItems();

        final StringBuilder elementInfoBuilder = new StringBuilder();
        elementInfoBuilder.append("<html>Element info:<ul>");
        elementInfoBuilder.append("<li><span style='font-size:8px'>Name: " + referenceDataElement.getName() + "</span></li>");
        elementInfoBuilder.append("<li><span style='font-size:8px'>Organism: " + referenceDataElement.getOrganism() + "</span></li>");
        elementInfoBuilder.append("<li><span style='font-size:8px'>Version: " + referenceDataElement.getVersion() + "</span></li>");
        // The download size is listed only while the element is still available for download.
        if (available) {
            elementInfoBuilder.append("<li><span style='font-size:8px'>Download Size: " + referenceDataElement.getDownloadSize() + "</span></li>");
        }
        // For example, NO_LONGER_AVAILABLE gives "Not available for download", while
        // DOWNLOADED_BUT_NO_LONGER_AVAILABLE gives "Downloaded" here but "Not available for
        // download" on the consistency line.
        elementInfoBuilder.append("<li><span style='font-size:8px'>Download status: "
                + (downloaded ? "Downloaded" : (available ? "Not downloaded" : "Not available for download")) + "</span></li>");
        elementInfoBuilder.append("<li><span style='font-size:8px'>Consistency status: "
                + (available ? (consistent ? "Consistent" : "Not consistent") : "Not available for download") + "</span></li>");
        // With no items the line is omitted, and one item is written inline. With several items
        // the joining separator closes one nested list item and opens the next, so names A, B, C
        // become three nested items.
        if (items.size() > 0) {
            elementInfoBuilder.append("<li><span style='font-size:8px'>Items: ");
            if (items.size() > 1) {
                elementInfoBuilder.append("<ul><li><span style='font-size:8px'>"
                        + items.stream().map(item -> item.getName()).collect(Collectors.joining("</span></li><li><span style='font-size:8px'>"))
                        + "</span></li></ul>");
            } else {
                elementInfoBuilder.append(items.get(0).getName());

            }
            elementInfoBuilder.append("</span></li>");
        }
        elementInfoBuilder.append("</ul></html>");

        final JLabel label = new JLabel(elementInfoBuilder.toString());
        panel.add(label, BorderLayout.CENTER);
        // The license link is offered only for available elements; clicking it opens
        // ShowTextURLDialog on the element's license URL.
        if (available) {
            final JLabel labelInfo = new JLabel("License information");
            labelInfo.setIcon(INFO_ICON);
            labelInfo.setHorizontalTextPosition(SwingConstants.LEFT);
            labelInfo.addMouseListener(licenseMouseListener);
            labelInfo.setToolTipText("Click to read license information");
            panel.add(labelInfo, BorderLayout.SOUTH);
        }

        avoidVerticalExpansion(panel);
        return panel;
    }

    @Override
    protected Pair<String, Double> pollDownloadStatus() throws BiomedicalDataHandlerException {
        if (dataHandler.isRequestingDownload(referenceDataElement)) {
            return Pair.of("Download requested", 0.0);
        }

        final ReferenceDataElementDownloadStatus elementDownloadStatus = dataHandler.getElementDownloadStatusOrNull(referenceDataElement);
        if (elementDownloadStatus != null && isShowWhenDownloadStatus(elementDownloadStatus.getStatusType())) {
            final String baseDescription = elementDownloadStatus.getDescription();
            final String failedMessage = elementDownloadStatus.getFailedMessage();
            final String description = failedMessage != null
                    ? baseDescription + " - " + failedMessage
                    : baseDescription;
            final double progress = elementDownloadStatus.getProgress();
            return Pair.of(description, progress);
        } else {
            return null;
        }
    }

    /**
     * COMPLETED, UNKNOWN and CANCELLED are hidden. Running, enqueued, suspended, failed and
     * not-done states are shown. Any other enum value throws UnexpectedEnumException.
     */
    private boolean isShowWhenDownloadStatus(ReferenceDataElementDownloadStatusType statusType) {
        switch (statusType) {
            case COMPLETED:
            case UNKNOWN:
            case CANCELLED:
                return false;
            case RUNNING:
            case ALL_ENQUEUED:
            case SOME_SUSPENDED:
            case ALL_SUSPENDED:
            case CANCELLED_NOT_DONE:
            case FAILED:
            case FAILED_NOT_DONE:
                return true;
            default:
                throw new UnexpectedEnumException(statusType);

        }
    }

    /**
     * Opens the license dialog over the window that contains this panel; init() loads the text
     * before setVisible(true), which blocks while the modal dialog is open.
     */
    private class LicenseMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            final ShowTextURLDialog dialog = new ShowTextURLDialog(SwingUtilities.getWindowAncestor(BiomedicalReferenceDataElementComponent.this),
                    referenceDataElement.getLicenseUrl());
            dialog.init();
            dialog.setVisible(true);
        }
    }

    /**
     * Binds the generic acquire-button logic to this element: the status-based checks use
     * getDownloadStatus, and the rest ask the data handler about this element.
     */
    private class BiomedicalReferenceDataAcquireElementButtonsProvider extends BiomedicalReferenceDataAcquireButtonsProvider {
        @Override
        public void updateButtonsEnabledness() {
            // Besides the base buttons, this keeps the navigation button enabled only while local
            // data exists.
            super.updateButtonsEnabledness();
            showInNavigationAreaButton.setEnabled(canNavigateTo());
        }

        /**
         * Allows navigation for the same two DOWNLOADED states as isDownloaded, so the button is
         * disabled for every other state.
         */
        private boolean canNavigateTo() {
            final DownloadStatus downloadStatus = getDownloadStatus();
            switch (downloadStatus) {
                case DOWNLOADED:
                case DOWNLOADED_BUT_NO_LONGER_AVAILABLE:
                    return true;
                case DOWNLOADING:
                case FAILED_TO_GET:
                case INCONSISTENT:
                case MIRRORING:
                case NEW:
                case NO_LONGER_AVAILABLE:
                case REQUESTING_DOWNLOAD:
                    return false;
                default:
                    return false;
            }
        }

        @Override
        protected boolean canMirror() {
            return dataHandler.canMirrorElement(referenceDataElement);
        }

        @Override
        protected void doMirror(BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            dataHandler.mirrorElement(referenceDataElement, exceptionCallback);
        }

        @Override
        protected boolean canDownload() {
            final DownloadStatus downloadStatus = getDownloadStatus();
            switch (downloadStatus) {
                case DOWNLOADED:
                case DOWNLOADED_BUT_NO_LONGER_AVAILABLE:
                case DOWNLOADING:
                case MIRRORING:
                case NO_LONGER_AVAILABLE:
                case REQUESTING_DOWNLOAD:
                    return false;
                case FAILED_TO_GET:
                case INCONSISTENT:
                case NEW:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected void doDownload(ReferenceDownloaderLocation location, BiomedicalDataHandlerStartDownloadCallback startDownloadCallback) {
            dataHandler.downloadElement(referenceDataElement, location, startDownloadCallback);
        }

        @Override
        protected boolean canDelete() {
            final DownloadStatus downloadStatus = getDownloadStatus();
            switch (downloadStatus) {
                case DOWNLOADED:
                case DOWNLOADED_BUT_NO_LONGER_AVAILABLE:
                case INCONSISTENT:
                    return true;
                case DOWNLOADING:
                case FAILED_TO_GET:
                case MIRRORING:
                case NEW:
                case NO_LONGER_AVAILABLE:
                case REQUESTING_DOWNLOAD:
                    return false;
                default:
                    return false;
            }
        }

        @Override
        protected boolean doDelete(BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            runWithBusyMessage("Deleting element", () -> dataHandler.deleteElement(referenceDataElement, exceptionCallback));
            return true;
        }

        @Override
        protected BiomedicalDataHandler getDataHandler() {
            return dataHandler;
        }

        @Override
        protected ReferenceDataActualDownloadPanel getActualDownloadPanel() {
            return BiomedicalReferenceDataElementComponent.this.getActualDownloadPanel();
        }

        @Override
        protected DownloadStatus getDownloadStatus() {
            return BiomedicalReferenceDataElementComponent.this.getDownloadStatus();
        }

        @Override
        protected boolean canCancelDownload() {
            return dataHandler.canCancelElementDownload(referenceDataElement);
        }

        @Override
        protected void doCancel(BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            dataHandler.cancelElementDownload(referenceDataElement, exceptionCallback);
        }

        @Override
        protected boolean canSuspendDownload() {
            return dataHandler.canSuspendElementDownload(referenceDataElement);
        }

        @Override
        protected void doSuspend(BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            dataHandler.suspendElementDownload(referenceDataElement, exceptionCallback);
        }

        @Override
        protected boolean canResumeDownload() {
            return dataHandler.canResumeElementDownload(referenceDataElement);
        }

        @Override
        protected void doResume(BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            dataHandler.resumeElementDownload(referenceDataElement, exceptionCallback);
        }

        @Override
        protected boolean canRetryDownload() {
            return dataHandler.canRetryElementDownload(referenceDataElement);
        }

        @Override
        protected void doRetry(BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            dataHandler.retryElementDownload(referenceDataElement, exceptionCallback);
        }
    }

    /**
     * Navigation button that resolves the persistence folder holding this element's data.
     */
    private class ShowElementInNavigationAreaButton extends ShowInNavigationAreaButton {
        private static final long serialVersionUID = 1L;

        @Override
        protected PersistenceStructure getPersistenceStructure() {
            // Any failure while resolving the folder, including a failed cast, is shown as an
            // error on the UI thread, and null is returned.
            try {
                final ReferencePersistenceContainer ps = doGetParentContainer();
                return ps;
            } catch (final Exception e) {
                String message = "Failed to open folder " + referenceDataElement.getName();
                showErrorInUIThread(message, e);
                return null;
            }
        }

        /**
         * Translates the handler's reference location into a data location and then a model
         * location, and fetches that reference model from the persistence model manager. It then
         * looks up the path organism / location / version inside that model and casts the result
         * to a container.
         */
        private ReferencePersistenceContainer doGetParentContainer() throws Exception {
            final ReferenceLocation referenceLocation = dataHandler.getReferenceLocation();
            final ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(referenceLocation);
            final ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(rdl);
            final ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
            final ReferencePersistenceModel referenceModel = rpmm.getReferenceModel(rml);
            final String[] pathElements = {referenceDataElement.getOrganism(), referenceDataElement.getLocation(), referenceDataElement.getVersion()};
            final PersistenceStructure ps = PersistenceUtil.getObjectFromPath(pathElements, referenceModel);
            final ReferencePersistenceContainer container = (ReferencePersistenceContainer) ps;
            return container;
        }
    }

    @SuppressWarnings("serial")
    private static final class ShowTextURLDialog extends ClcDialog {
        private static final String FAILED_LICENSE_DOWNLOAD = "Failed to download license text";

        private static final long serialVersionUID = 1L;

        private final JTextArea licenseTextField;

        private final String url;

        /**
         * Set by dispose(); the text update queued in init() checks it so a closed dialog is left
         * untouched.
         */
        private boolean isDisposed;

        public ShowTextURLDialog(Window parent, String url) {
            super(parent, "OK", null, null);
            this.url = url;
            isDisposed = false;
            setTitle("License text");
            setPreferredSize(new Dimension(640, 480));

            final JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());

            // Placeholder text that stays until the update queued by init() replaces it.
            licenseTextField = new JTextArea("Downloading...");
            licenseTextField.setEditable(false);
            licenseTextField.setWrapStyleWord(true);
            licenseTextField.setLineWrap(true);
            final JScrollPane scrollPane = new JScrollPane(licenseTextField);
            mainPanel.add(scrollPane, BorderLayout.CENTER);
            // With line wrap on, only vertical scrolling is needed, so the horizontal bar is
            // turned off.
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            setComponent(mainPanel);
            pack();
            setModal(true);
            setLocationRelativeTo(parent);
        }

        /**
         * Reads the whole resource as UTF-8 on the calling thread after a fixed heading. On a
         * malformed URL or any IOException the failure message is appended instead, so the text is
         * never empty.
         */
        public void init() {
            final StringBuffer licenseText = new StringBuffer("Legal notice for this data:\n\n");

            InputStream inputStream = null;

            try {
                inputStream = new URL(url).openStream();
                final Thread downloadThread = new Thread("License download thread " + url);
                final StringWriter writer = new StringWriter();
                IOUtils.copy(inputStream, writer, "UTF-8");
                licenseText.append(writer.toString());

                downloadThread.setDaemon(true);
                downloadThread.start();

            } catch (final MalformedURLException e) {
                licenseText.append(FAILED_LICENSE_DOWNLOAD);
            } catch (final IOException e) {
                licenseText.append(FAILED_LICENSE_DOWNLOAD);
            } finally {
                // The stream is closed in every case, and an IOException raised by the close
                // itself is ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {
                    }
                }
            }

            // The text is set on the event dispatch thread, and the caret is moved to 0 so the
            // view starts at the top of the notice.
            Edt.execute(() -> {
                if (!isDisposed) {
                    licenseTextField.setText(licenseText.toString());
                    licenseTextField.setCaretPosition(0);
                }

            });
        }

        @Override
        public void dispose() {
            isDisposed = true;
            super.dispose();
        }

    }

    /**
     * Handler events are matched with BiomedicalReferenceDataElementEntry.isSameAs rather than by
     * reference.
     */
    private boolean isForThis(ReferenceDataElement element) {
        return BiomedicalReferenceDataElementEntry.isSameAs(referenceDataElement, element);
    }

    /**
     * Handler listener that ignores events for other elements and refreshes this panel on the UI
     * thread for its own element.
     */
    private class DataElementStatusChangedListener extends EmptyBiomedicalDataHandlerListener {
        @Override
        public void onElementStatusChanged(ReferenceDataElement element) {
            if (isForThis(element)) {
                refreshInUIThread();
            }
        }

        @Override
        public void onElementStatusChangedWithFailure(ReferenceDataElement element, String message, Exception e) {
            if (isForThis(element)) {
                refreshInUIThread();
                final double progress = 1.0;
                setDownloadStatusInUIThread("Download failed: " + message, progress);
            }
        }

    }

    /**
     * Returns to the set stored at construction when the back arrow is released.
     */
    private class ReturnToReferenceDataSetListener extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent e) {
            dataHandler.navigateToSet(returnToReferenceDataSet);
        }
    }

    /**
     * A new downloader location calls refresh() directly so the panel is rebuilt for it.
     */
    private class BiomedicalElementDownloaderLocationChangedListener implements ReferenceDownloaderLocationNote.Listener {
        @Override
        public void onDownloaderLocationChanged(ReferenceDownloaderLocation newDownloaderLocation) {
            refresh();
        }

    }

}
