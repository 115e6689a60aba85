/*
 * Builds the Swing panel for one organism at one reference data location. In it the user chooses
 * how the reference sequence is obtained, picks annotation items, starts or cancels downloads, and
 * inspects or deletes earlier downloads. The constructor loads the downloadable items, lays out
 * the widgets in init, reapplies any Memento saved in the session under an organism-plus-location
 * key, registers a facade listener and starts a status-polling thread. Sizes and versions for each
 * row are fetched through AsyncFromUIRunner and written into labels that are held in maps keyed by
 * item or download; the same maps answer every selection query. A shared disposed flag ends the
 * polling loop and makes late results be dropped, and both dispose and refresh carry user state
 * across through a Memento.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeItemType;
import com.zalvevio.genomics.base.gis.download.Reference;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.download.ReferenceDataActualDownloadPanel;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationNote;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownload;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadDetail;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadDetail.DownloadItemDetail;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadKey;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadableItem;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadableItemDetail;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadableItemKey;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataListener;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadCallback;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadRequest;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadStatus;
import com.zalvevio.genomics.referencedata.genomics.download.ServerDownloaderOption;
import com.zalvevio.genomics.referencedata.genomics.download.ServerDownloaderOptions;
import com.zalvevio.genomics.referencedata.genomics.faileddownload.GenomicsFailedDownloadsDialog;
import com.zalvevio.genomics.referencedata.util.AsyncFromUIRunner;
import com.zalvevio.genomics.referencedata.util.ReferenceDataManagerTableBuilder;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;
import com.zalvevio.genomics.referencedata.util.ShowInNavigationAreaHelper;
import com.zalvevio.genomics.referencedata.util.ToggleCheckBox;
import com.zalvevio.genomics.referencedata.util.WarningLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;

/**
 * One instance serves a single organism and location pair, both fixed at construction. Every
 * derived widget is rebuilt from these fields whenever the layout is recreated.
 */
class GenomicsReferenceDataComponent extends ReferenceDialogComponentBase {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, GenomicsReferenceDataComponent.class);
    /**
     * Placeholder text for size and version cells until their detail task reports back.
     * getSizeDescription also returns it while any selected item's size is still unknown.
     */
    private static final String PENDING = "...";
    /**
     * Cell text shown when a detail query throws.
     */
    private static final String FAILED_TO_GET = "Error";

    @SuppressWarnings("unused")
    private static final boolean ALLOW_CONCURRENT_DOWNLOAD = false;
    @SuppressWarnings("unused")
    private static final boolean SHOW_FAILED_DOWNLOAD = false;

    private final GenomicsReferenceDataOrganism organism;
    private final GenomicsReferenceDataHandler dataHandler;
    private final ReferenceDataLocation rdl;
    private final GenomicsReferenceDataFacade facade;
    private final ReferenceDataManagerSession session;

    /**
     * Written by dispose and read by the polling thread's loop test and by every task callback. It
     * is volatile so the polling thread sees the change and stops.
     */
    private volatile boolean disposed = false;

    /**
     * Fetched once in the constructor, so a rebuilt table lists the same item objects and the
     * item-keyed maps stay meaningful across rebuilds.
     */
    private final Collection<GenomicsReferenceDataDownloadableItem> downloadableItems;

    /**
     * One radio button per Reference value, refilled on each build. getReferenceMode scans it to
     * find the selected mode.
     */
    private final Map<Reference, JRadioButton> referenceToRadioButton = new HashMap<Reference, JRadioButton>();

    /**
     * Runs GetItemDetailTask and PopulateDownloadedPanelTask. invoke does the facade query and
     * onResult or onException receives the outcome.
     */
    private final AsyncFromUIRunner asyncRunner = new AsyncFromUIRunner("refdata-genomics");
    private JButton cancelButton;
    private ReferenceDataActualDownloadPanel currentDownloadsPanel;
    /**
     * A single instance, started once on its own thread at the end of the constructor.
     */
    private final DownloadStatusQueryRunnable downloadStatusQueryRunnable = new DownloadStatusQueryRunnable();

    private MatchingSequenceBrowser referenceSequenceBrowser;
    private JLabel downloadSizeLabel;
    /**
     * These three maps are cleared and refilled by createSelectAnnotationsTable. Tasks read their
     * labels from them when the tasks are constructed.
     */
    private final Map<GenomicsReferenceDataDownloadableItem, JCheckBox> itemToCheckBox = new HashMap<GenomicsReferenceDataDownloadableItem, JCheckBox>();
    private final Map<GenomicsReferenceDataDownloadableItem, JLabel> itemToVersionLabel = new HashMap<GenomicsReferenceDataDownloadableItem, JLabel>();
    private final Map<GenomicsReferenceDataDownloadableItem, JLabel> itemToSizeLabel = new HashMap<GenomicsReferenceDataDownloadableItem, JLabel>();
    /**
     * Holds only sizes that were actually reported and is not cleared on rebuild. An item whose
     * size came back null or failed never gets an entry, so selecting it keeps the total at
     * PENDING.
     */
    private final Map<GenomicsReferenceDataDownloadableItem, Long> itemToSize = new HashMap<GenomicsReferenceDataDownloadableItem, Long>();
    /**
     * At most one of these two is non-null after createDownloadButtonsArea. A null combo means no
     * server option is attached to the request, and a non-null label blocks downloading in
     * isDownloadEnabled.
     */
    private JComboBox<ServerDownloaderOption> serverDownloaderOptionsCombo;
    private JLabel noServerDownloaderOptionsLabel;

    /**
     * updateDownloadButtonsEnabled iterates this collection; createDownloadButtonsArea resets it
     * to its single Download button.
     */
    private final Collection<JButton> downloadButtons = new ArrayList<JButton>();

    /**
     * Rows of the previous-downloads table, refilled by createDownloadedPanel. They are left empty
     * when listing the downloads fails.
     */
    private final Map<GenomicsReferenceDataDownload, JCheckBox> downloadToCheckBox = new HashMap<GenomicsReferenceDataDownload, JCheckBox>();
    private final Map<GenomicsReferenceDataDownload, JLabel> downloadToVersionsLabel = new HashMap<GenomicsReferenceDataDownload, JLabel>();
    private final Map<GenomicsReferenceDataDownload, JLabel> downloadToSizeLabel = new HashMap<GenomicsReferenceDataDownload, JLabel>();
    private JButton deleteButton;

    /**
     * Listener instances are created once and reattached to the fresh widgets on each rebuild.
     */
    private final ReferenceModeRadioListener referenceModeRadioListener = new ReferenceModeRadioListener();
    private final ReferenceSequenceListener referenceSequenceListener = new ReferenceSequenceListener();
    private final ItemCheckboxListener itemCheckboxListener = new ItemCheckboxListener();
    private final DownloadCheckboxListener downloadCheckboxListener = new DownloadCheckboxListener();
    private final ReselectMandatoryListener reselectMandatoryListener = new ReselectMandatoryListener();
    private final GenomicsDownloaderLocationChangedListener downloaderLocationChangedListener = new GenomicsDownloaderLocationChangedListener();

    /**
     * Registered with the facade in the constructor and removed in dispose, so facade events stop
     * rebuilding this panel once it is gone.
     */
    private final RedrawComponentListener redrawComponentListener = new RedrawComponentListener();

    public GenomicsReferenceDataComponent(GenomicsReferenceDataOrganism organism, GenomicsReferenceDataHandler dataHandler, GenomicsReferenceDataFacade facade, ReferenceDataManagerSession session) {

        this.organism = organism;
        this.dataHandler = dataHandler;
        this.facade = facade;
        this.session = session;
        // downloadableItems and rdl must be set before init, because building the tables and the
        // memento key reads both.
        downloadableItems = facade.getDownloadableItems(organism);
        rdl = dataHandler.getReferenceDataLocation();

        // The widgets must exist before the Memento is applied, since restoreOn looks up the radio
        // buttons, checkbox maps and combo that init creates.
        init();

        // A Memento is present only if a previous component for the same organism and location was
        // disposed in this session.
        String mementoKey = getMementoKey();
        Memento memento = (Memento) session.get(mementoKey);
        if (memento != null) {
            memento.restoreOn(this);
        }

        facade.addListener(redrawComponentListener);

        // Started last because the loop uses currentDownloadsPanel, which init creates. The thread
        // runs until dispose sets disposed.
        Thread t = new Thread(downloadStatusQueryRunnable, "ref-data-genomics-status");
        t.start();
    }

    /**
     * Must be called when the panel is discarded. It saves the selection state for the next
     * component with the same key, detaches from the facade and stops the background work.
     */
    public void dispose() {
        String mementoKey = getMementoKey();
        Memento memento = Memento.create(this);
        // Overwrites any earlier Memento under the same key, so the last closed panel wins.
        session.put(mementoKey, memento);

        facade.removeListener(redrawComponentListener);

        // The polling thread can still finish its current two-second sleep and one more facade
        // query before it sees this flag.
        disposed = true;
    }

    /**
     * Concatenates name, a dash, version and the string form of rdl with no separator. For
     * example, name "N" and version "2" give "N-2" followed by rdl's text.
     */
    private String getMementoKey() {
        return organism.getName() + "-" + organism.getVersion() + rdl;
    }

    /**
     * The order of the add calls is the vertical order on screen. The three update calls come last
     * because they need downloadSizeLabel, the download buttons and deleteButton, all of which are
     * created above.
     */
    @Override
    protected void init() {
        add(createElementHeader());
        add(createSpacer());
        add(createHeader("Download genome"));
        add(createBeforeAnnotationTableArea());
        add(createSelectAnnotationsTable());
        // The location note appears only for applicable locations. Its change event triggers a
        // full refresh through downloaderLocationChangedListener.
        if (ReferenceDownloaderLocationNote.isApplicable(rdl)) {
            ReferenceDownloaderLocationNote note = new ReferenceDownloaderLocationNote(rdl);
            note.addListener(downloaderLocationChangedListener);
            add(note);
        }

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelActionListener());
        // The cancel button lives inside the progress panel, which shows it together with the
        // active-download progress.
        currentDownloadsPanel = new ReferenceDataActualDownloadPanel(Collections.singleton(cancelButton));
        add(currentDownloadsPanel);

        add(createDownloadButtonsArea());

        add(createHeader("Previous downloads"));
        add(createDownloadedPanel());
        add(createDownloadedButtonsArea());
        add(createSpacerToMakeRoomForProgressPanel());
        avoidVerticalExpansion(this);

        updateCurrentDownloadsLabel();
        updateAllEnabledness();
        updateDownloadSizeLabel();
    }

    /**
     * Takes a snapshot of the radio mode, sequence track, checked rows, scroll position and server
     * option before the base refresh. It reapplies them afterwards so the refreshed widgets keep
     * the user's choices.
     */
    @Override
    public void refresh() {
        Memento tempMemento = Memento.create(this);
        super.refresh();
        tempMemento.restoreOn(this);
    }

    private JPanel createElementHeader() {
        JPanel panel = newPanel();
        panel.setLayout(new BorderLayout());

        String name = organism.getCaption();
        String description = "";

        // The organism caption is escaped before being placed in the HTML label. The description
        // line is an empty span.
        JLabel headerLabel = new JLabel("<html><span style='font-size:11px'>" + escapeHtml(name) + "</span>"
                + "<br>"
                + "<span style='font-size:8px'>" + description + "</span></html>");

        JPanel topLeftPanel = aligned(FlowLayout.LEFT, headerLabel);
        panel.add(topLeftPanel, BorderLayout.WEST);

        return panel;
    }

    private JComponent createBeforeAnnotationTableArea() {
        // Cleared because the area is rebuilt on every refresh, which would otherwise leave stale
        // buttons mapped.
        referenceToRadioButton.clear();
        JPanel panel = newPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        // gridy is incremented before the first add, so the prompt sits in row 1 and each later
        // widget takes the next row.
        c.gridy++;
        panel.add(new JLabel("Select how to get reference sequence:"), c);

        ButtonGroup bg = new ButtonGroup();
        List<Reference> all = Reference.getAll();
        for (Reference reference : all) {
            JRadioButton radioButton = new JRadioButton(reference.getDescription());
            radioButton.setOpaque(false);
            radioButton.addActionListener(referenceModeRadioListener);
            referenceToRadioButton.put(reference, radioButton);
            c.gridy++;
            panel.add(radioButton, c);
            // The ButtonGroup makes the radios mutually exclusive, so getReferenceMode finds at
            // most one selected button.
            bg.add(radioButton);
        }

        // DOWNLOAD starts selected, which relies on Reference.getAll including it. A Memento
        // applied later may switch to another mode.
        Reference defaultSelection = Reference.DOWNLOAD;
        JRadioButton radioButton = referenceToRadioButton.get(defaultSelection);
        radioButton.setSelected(true);

        WorkbenchManager manager = WorkbenchManager.getSharedInstance();
        // A new browser is created on every build. It is enabled only in TRACK mode by
        // updateMandatoryAnnotationSelections.
        referenceSequenceBrowser = new MatchingSequenceBrowser(manager, organism, rdl);
        referenceSequenceBrowser.addListener(referenceSequenceListener);
        c.gridy++;
        panel.add(referenceSequenceBrowser, c);

        c.gridy++;
        panel.add(Box.createVerticalStrut(10), c);

        // Text is filled in by updateDownloadSizeLabel. With weightx 0 and fill NONE the label
        // keeps its natural width and sits at the right edge.
        downloadSizeLabel = new JLabel("");
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        panel.add(downloadSizeLabel, c);

        return panel;
    }

    private JComponent createSelectAnnotationsTable() {
        itemToCheckBox.clear();
        itemToVersionLabel.clear();
        itemToSizeLabel.clear();

        ReferenceDataManagerTableBuilder builder = new ReferenceDataManagerTableBuilder();
        builder.useNarrowColumn(0);

        // The header checkbox toggles every row in itemToCheckBox. Afterwards it runs
        // reselectMandatoryListener first, so the sequence box returns to its required state
        // before itemCheckboxListener recomputes the size total and the Download button.
        ToggleCheckBox toggleCheckBox = new ToggleCheckBox(itemToCheckBox);
        toggleCheckBox.addActionListenerAfterToggle(reselectMandatoryListener);
        toggleCheckBox.addActionListenerAfterToggle(itemCheckboxListener);
        builder.addHeader(toggleCheckBox);

        builder.addHeader("Name");
        builder.addHeader("Version");
        builder.addHeader("Provider");
        builder.addHeader("Size");
        builder.endHeaders();

        for (GenomicsReferenceDataDownloadableItem item : downloadableItems) {

            JCheckBox checkBox = new JCheckBox();
            // The sequence row cannot be toggled by the user. Its checked state is driven entirely
            // by the reference mode in updateMandatoryAnnotationSelections.
            if (DownloadGenomeItemType.SEQUENCE == item.getType()) {
                checkBox.setEnabled(false);
            }
            checkBox.addActionListener(itemCheckboxListener);
            itemToCheckBox.put(item, checkBox);
            builder.addCell(checkBox);

            builder.addCell(item.getName());
            // Starts with the static version. GetItemDetailTask replaces it when the facade
            // reports a dynamic one.
            JLabel versionLabel = new JLabel(item.getStaticVersion());
            itemToVersionLabel.put(item, versionLabel);
            builder.addCell(versionLabel);

            builder.addCell(item.getProvider());
            JLabel sizeLabel = new JLabel(PENDING);
            itemToSizeLabel.put(item, sizeLabel);
            builder.addCell(sizeLabel);
            builder.endRow();

            // The labels are put into the maps before the task is created, because the task's
            // constructor reads them from the maps.
            GetItemDetailTask itemDetailTask = new GetItemDetailTask(item);
            asyncRunner.run(itemDetailTask);
        }
        // Called only after every row checkbox is in itemToCheckBox.
        toggleCheckBox.finish();

        JPanel panel = builder.finish();
        return panel;
    }

    /**
     * The Download button's enabled state is managed by updateDownloadButtonsEnabled through
     * downloadButtons.
     */
    private JComponent createDownloadButtonsArea() {

        JButton button = new JButton("Download");
        button.addActionListener(new DownloadActionListener(button));
        downloadButtons.clear();
        downloadButtons.add(button);

        // Reset so that a rebuild whose preferred location is no longer SERVER does not keep a
        // stale combo or label. isDownloadEnabled, DownloadActionListener and Memento all test
        // these fields for null.
        serverDownloaderOptionsCombo = null;
        noServerDownloaderOptionsLabel = null;
        List<JComponent> components = new ArrayList<JComponent>();

        ReferenceDownloaderLocation dlLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation(rdl);
        // Server options matter only when the preferred downloader location is SERVER. Otherwise
        // the row holds just the button.
        if (ReferenceDownloaderLocation.SERVER == dlLocation) {
            ServerDownloaderOptions serverDownloaderOptions = facade.getServerDownloaderOptions();
            // With no usable option, a label replaces the combo and its tooltip lists each invalid
            // reason as an HTML bullet. Because the label field is then non-null, downloading
            // stays disabled.
            if (serverDownloaderOptions.isNoOptions()) {
                noServerDownloaderOptionsLabel = new JLabel("It is not possible to download via the server");
                Collection<String> invalidReasons = serverDownloaderOptions.getInvalidReasons();
                StringBuilder sb = new StringBuilder();
                sb.append("<html><ul>");
                for (String invalidReason : invalidReasons) {
                    sb.append("<li>").append(invalidReason).append("</li>");
                }
                sb.append("</ul></html>");
                noServerDownloaderOptionsLabel.setToolTipText(sb.toString());
                components.add(noServerDownloaderOptionsLabel);
            } else if (!serverDownloaderOptions.isSingletonOption()) {
                List<ServerDownloaderOption> options = serverDownloaderOptions.getOptions();
                ServerDownloaderOption[] asArray = options.toArray(new ServerDownloaderOption[options.size()]);
                serverDownloaderOptionsCombo = new JComboBox<ServerDownloaderOption>(asArray);
                components.add(serverDownloaderOptionsCombo);
            }
        }
        // Added last, so the button sits at the right end of the row.
        components.add(button);

        return aligned(FlowLayout.RIGHT, components);
    }

    /**
     * Lists the existing downloads for this organism. Each row has a checkbox, date, size,
     * versions and a link to the folder.
     */
    private JComponent createDownloadedPanel() {
        downloadToCheckBox.clear();
        downloadToVersionsLabel.clear();
        downloadToSizeLabel.clear();

        ReferenceDataManagerTableBuilder builder = new ReferenceDataManagerTableBuilder();
        builder.useNarrowColumn(0);

        ToggleCheckBox toggleCheckBox = new ToggleCheckBox(downloadToCheckBox);
        toggleCheckBox.addActionListenerAfterToggle(downloadCheckboxListener);
        builder.addHeader(toggleCheckBox);

        builder.addHeader("Date");
        builder.addHeader("Size");
        builder.addHeader("Versions");
        builder.addHeader("Folder");
        builder.endHeaders();

        Collection<GenomicsReferenceDataDownload> downloads;
        try {
            // On failure the table is replaced by an error label and downloadToCheckBox stays
            // empty. getSelectedDownloads is then empty and Delete stays disabled.
            downloads = dataHandler.getDownloads(organism);
        } catch (GenomicsReferenceDataException e) {
            String msg = "Failed to get downloaded references: " + e.getMessage();
            LOGGER.warn(msg, e);
            return new WarningLabel(msg, WarningLabel.Severity.ERROR);
        }

        for (GenomicsReferenceDataDownload download : downloads) {
            JCheckBox checkBox = new JCheckBox();
            checkBox.addActionListener(downloadCheckboxListener);
            downloadToCheckBox.put(download, checkBox);
            builder.addCell(checkBox);

            // The download date is shown as year-month-day only, with no time of day.
            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(download.getDate());
            builder.addCell(dateString);

            // The size and versions cells start as PENDING and are filled by
            // PopulateDownloadedPanelTask.
            JLabel sizeLabel = new JLabel(PENDING);
            downloadToSizeLabel.put(download, sizeLabel);
            builder.addCell(sizeLabel);

            JLabel versionsLabel = new JLabel(PENDING);
            downloadToVersionsLabel.put(download, versionsLabel);
            builder.addCell(versionsLabel);

            builder.addCell(new GenomicsReferenceDataDownloadLink(download));
            builder.endRow();

            // Started after the row's labels are in the maps, because the task constructor reads
            // them.
            PopulateDownloadedPanelTask populateDownloadedPanelTask = new PopulateDownloadedPanelTask(download);
            asyncRunner.run(populateDownloadedPanelTask);
        }
        toggleCheckBox.finish();

        JPanel panel = builder.finish();
        return panel;
    }

    /**
     * Delete is enabled by updateDownloadedButtonsEnabled. The failed-downloads button has no
     * enablement rule.
     */
    private JComponent createDownloadedButtonsArea() {
        Collection<JComponent> buttons = new ArrayList<JComponent>();

        deleteButton = new JButton("Delete");
        deleteButton.addActionListener(new DeleteActionListener());
        buttons.add(deleteButton);

        JButton failedDownloadsButton = new JButton("Failed Downloads...");
        failedDownloadsButton.addActionListener(new FailedDownloadsActionListener());
        buttons.add(failedDownloadsButton);

        return aligned(FlowLayout.RIGHT, buttons);
    }

    /**
     * updateByReferenceSelection already calls updateDownloadButtonsEnabled, so the second call
     * here only repeats it. Delete enablement is updated last.
     */
    private void updateAllEnabledness() {
        updateByReferenceSelection();
        updateDownloadButtonsEnabled();
        updateDownloadedButtonsEnabled();
    }

    private void updateDownloadSizeLabel() {
        String sizeDescription = getSizeDescription();
        downloadSizeLabel.setText("Download size for selection: " + sizeDescription);
    }

    /**
     * Sums the known sizes of the checked items. For example, items of 1000 and 2000 bytes give
     * 3000 before formatting. If any checked item has no recorded size, PENDING is returned at
     * once, and an empty selection gives 0 bytes.
     */
    private String getSizeDescription() {
        long sum = 0;
        Collection<GenomicsReferenceDataDownloadableItem> selectedItems = getSelectedItems();
        for (GenomicsReferenceDataDownloadableItem item : selectedItems) {
            Long curSize = itemToSize.get(item);
            if (curSize == null) {
                return PENDING;
            }
            sum += curSize;
        }
        return StringTools.humanReadableSizeFromBytes(sum);
    }

    /**
     * TRACK mode means the user supplies the sequence from an existing track. In that mode the
     * browser is enabled and the sequence item is unchecked; in any other mode the browser is
     * disabled and the sequence item is forced on.
     */
    private void updateMandatoryAnnotationSelections() {
        Reference referenceMode = getReferenceMode();

        JCheckBox sequenceCheckBox = findSequenceSelectCheckBox();
        boolean mustSupplySequence = Reference.TRACK == referenceMode;
        referenceSequenceBrowser.setEnabled(mustSupplySequence);
        // The null check covers organisms whose item list has no SEQUENCE entry.
        if (sequenceCheckBox != null) {
            sequenceCheckBox.setSelected(!mustSupplySequence);
        }
    }

    /**
     * The mandatory selection is applied first, so the size total and the Download button reflect
     * the forced sequence checkbox.
     */
    private void updateByReferenceSelection() {
        updateMandatoryAnnotationSelections();
        updateDownloadSizeLabel();
        updateDownloadButtonsEnabled();
    }

    /**
     * Returns the checkbox of the first SEQUENCE item met while iterating a HashMap, or null if
     * there is none.
     */
    private JCheckBox findSequenceSelectCheckBox() {
        for (Map.Entry<GenomicsReferenceDataDownloadableItem, JCheckBox> entry : itemToCheckBox.entrySet()) {
            GenomicsReferenceDataDownloadableItem item = entry.getKey();
            if (DownloadGenomeItemType.SEQUENCE == item.getType()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The tooltip is set to the handler's reason, which is null when downloading is possible at
     * this location, and null clears the tooltip.
     */
    private void updateDownloadButtonsEnabled() {
        String cannotDownloadReason = dataHandler.checkCanDownloadForLocation();

        boolean downloadEnabled = isDownloadEnabled();
        for (JButton downloadButton : downloadButtons) {
            downloadButton.setEnabled(downloadEnabled);
            downloadButton.setToolTipText(cannotDownloadReason);
        }
    }

    /**
     * Delete needs at least one checked download and admin rights at this location. The
     * explanatory tooltip is set only when admin rights are missing.
     */
    private void updateDownloadedButtonsEnabled() {
        Collection<GenomicsReferenceDataDownload> selectedDownloads = getSelectedDownloads();
        boolean anySelected = selectedDownloads.size() > 0;
        boolean canDelete = ReferenceDataCommons.isAdmin(rdl);
        deleteButton.setEnabled(anySelected && canDelete);
        if (!canDelete) {
            deleteButton.setToolTipText("Deleting requires administrative privileges");
        }
    }

    /**
     * Checks run in order and the first failing one returns false: location blocked, a download
     * already running for this organism, TRACK mode without a chosen track, no items checked, and
     * no usable server option.
     */
    private boolean isDownloadEnabled() {

        String cannotDownloadReason = dataHandler.checkCanDownloadForLocation();
        if (cannotDownloadReason != null) {
            return false;
        }

        if (dataHandler.isCurrentlyDownloading(organism)) {
            return false;
        }

        Reference referenceMode = getReferenceMode();
        if (Reference.TRACK == referenceMode && !referenceSequenceBrowser.hasSelection()) {
            return false;
        }

        Collection<GenomicsReferenceDataDownloadableItem> selectedItems = getSelectedItems();
        if (selectedItems.isEmpty()) {
            return false;
        }

        if (noServerDownloaderOptionsLabel != null) {
            return false;
        }

        return true;
    }

    /**
     * A count above 1 gives the plural text, exactly 1 gives "Currently downloading", and 0 hides
     * the panel. The progress is shown as 0 here; the polling thread replaces it with the facade's
     * reported status on its next pass.
     */
    private void updateCurrentDownloadsLabel() {
        int activeDownloadCount = facade.getActiveDownloadCount(organism, rdl);
        if (activeDownloadCount > 0) {
            String text;
            if (activeDownloadCount > 1) {
                text = "Currently doing " + activeDownloadCount + " downloads";
            } else {
                text = "Currently downloading";

            }
            double progress = 0;
            currentDownloadsPanel.setProgress(text, progress);
        } else {
            currentDownloadsPanel.hideProgress();
        }

    }

    /**
     * Invoked on the Swing thread from RedrawComponentListener. Because isDownloadEnabled checks
     * isCurrentlyDownloading, this also re-enables Download once downloads finish.
     */
    private void onActiveDownloadCountChanged() {
        updateCurrentDownloadsLabel();
        updateDownloadButtonsEnabled();
    }

    private Collection<GenomicsReferenceDataDownloadableItem> getSelectedItems() {
        return getSelected(itemToCheckBox);
    }

    private Collection<GenomicsReferenceDataDownload> getSelectedDownloads() {
        return getSelected(downloadToCheckBox);
    }

    /**
     * Exactly one radio is selected once the area is built, since DOWNLOAD starts selected and a
     * ButtonGroup keeps one chosen. The exception is reached only if none is selected.
     */
    private Reference getReferenceMode() {
        for (Map.Entry<Reference, JRadioButton> entry : referenceToRadioButton.entrySet()) {
            JRadioButton radioButton = entry.getValue();
            if (radioButton.isSelected()) {
                return entry.getKey();
            }
        }
        throw new IllegalStateException("No reference mode selected");
    }

    /**
     * Clears every item, then reapplies the mandatory rule so the sequence box returns to the
     * state the current mode requires.
     */
    private void deselectItems() {
        for (JCheckBox each : itemToCheckBox.values()) {
            each.setSelected(false);
        }
        updateMandatoryAnnotationSelections();
    }

    /**
     * Returns the keys whose checkbox is ticked. Their order follows the map's iteration order,
     * which for a HashMap is unspecified.
     */
    private static <T> Collection<T> getSelected(Map<T, JCheckBox> checkboxMap) {
        Collection<T> result = new ArrayList<T>();
        for (Map.Entry<T, JCheckBox> entry : checkboxMap.entrySet()) {
            JCheckBox checkbox = entry.getValue();
            if (checkbox.isSelected()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Turns the current selections into a GenomicsReferenceDataDownloadRequest and hands it to the
     * facade.
     */
    private class DownloadActionListener implements ActionListener {

        private final JButton button;

        public DownloadActionListener(JButton button) {
            this.button = button;
        }

        @Override
        public void actionPerformed(ActionEvent event) {

            Collection<GenomicsReferenceDataDownloadableItem> selectedItems = getSelectedItems();
            ReferenceDownloaderLocation dlLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation(rdl);
            GenomicsReferenceDataDownloadRequest request = new GenomicsReferenceDataDownloadRequest(organism, selectedItems, rdl, dlLocation);

            // A sequence track is attached only in TRACK mode. isDownloadEnabled has already
            // required a selection before the button could be pressed.
            Reference referenceMode = getReferenceMode();
            if (Reference.TRACK == referenceMode) {
                SymbolTrack sequenceTrack = referenceSequenceBrowser.getSequenceTrack();
                request.setSequenceTrack(sequenceTrack);
            }

            // The chosen option is sent only when a combo exists, meaning the server offered more
            // than one option.
            if (serverDownloaderOptionsCombo != null) {
                ServerDownloaderOption option = (ServerDownloaderOption) serverDownloaderOptionsCombo.getSelectedItem();
                request.setServerDownloaderOption(option);
            }

            // The button is disabled while the download is submitted and is re-enabled here only
            // if submission throws. Otherwise updateDownloadButtonsEnabled restores it once the
            // active download count changes.
            button.setEnabled(false);
            // The shared NULL_INSTANCE callback is passed. This panel follows progress through the
            // polling thread and the facade listener instead.
            GenomicsReferenceDataDownloadCallback callback = GenomicsReferenceDataDownloadCallback.NULL_INSTANCE;
            try {
                facade.download(request, callback);
            } catch (GenomicsReferenceDataException e) {
                showError(e.getMessage(), e);
                button.setEnabled(true);
            }
        }

        private void prepareForNewDownload() {
            deselectItems();
            updateDownloadButtonsEnabled();
        }
    }

    /**
     * Fetches one item's dynamic version and size, then writes them into that item's row.
     */
    private class GetItemDetailTask implements AsyncFromUIRunner.Task<GenomicsReferenceDataDownloadableItemDetail> {

        /**
         * The labels are captured when the task is created, so results land in the row that
         * existed at that moment even if the table has since been rebuilt.
         */
        private final GenomicsReferenceDataDownloadableItem item;
        private final JLabel versionLabel;
        private final JLabel sizeLabel;

        public GetItemDetailTask(GenomicsReferenceDataDownloadableItem item) {
            this.item = item;
            versionLabel = itemToVersionLabel.get(item);
            sizeLabel = itemToSizeLabel.get(item);
        }

        @Override
        public GenomicsReferenceDataDownloadableItemDetail invoke() throws GenomicsReferenceDataException {
            GenomicsReferenceDataDownloadableItemDetail itemDetail = facade.getDownloadableItemDetail(item);
            return itemDetail;
        }

        @Override
        public void onResult(GenomicsReferenceDataDownloadableItemDetail itemDetail) {
            // Late results after dispose are dropped, so no widget of a discarded panel is
            // updated.
            if (disposed) {
                return;
            }

            // The static version stays in place when no dynamic version is reported.
            String dynamicVersion = itemDetail.getDynamicVersion();
            if (dynamicVersion != null) {
                versionLabel.setText(ReferenceDataManagerTableBuilder.formatCellText(dynamicVersion));
            }

            // The size is recorded for getSizeDescription. The total label is recomputed only when
            // the item is checked, because an unchecked item does not count.
            Long size = itemDetail.getSize();
            if (size != null) {
                setSizeLabelText(StringTools.humanReadableSizeFromBytes(size));
                itemToSize.put(item, size);

                JCheckBox checkbox = itemToCheckBox.get(item);
                if (checkbox.isSelected()) {
                    updateDownloadSizeLabel();
                }
            } else {
                setSizeLabelText("Unavailable");
            }
        }

        /**
         * On failure only the size cell shows the error. The version cell keeps its static text
         * and no size is recorded.
         */
        @Override
        public void onException(Exception e) {
            if (disposed) {
                return;
            }

            LOGGER.info("Failed to get details for " + item.getName(), e);

            setSizeLabelText(FAILED_TO_GET);
        }

        private void setSizeLabelText(String text) {
            sizeLabel.setText(ReferenceDataManagerTableBuilder.formatCellText(text));
        }

    }

    /**
     * Fetches one previous download's total size and per-item versions for its row.
     */
    private class PopulateDownloadedPanelTask implements AsyncFromUIRunner.Task<GenomicsReferenceDataDownloadDetail> {

        private final GenomicsReferenceDataDownload download;

        private final JLabel sizeLabel;
        private final JLabel versionsLabel;

        public PopulateDownloadedPanelTask(GenomicsReferenceDataDownload download) {
            this.download = download;
            sizeLabel = downloadToSizeLabel.get(download);
            versionsLabel = downloadToVersionsLabel.get(download);
        }

        @Override
        public GenomicsReferenceDataDownloadDetail invoke() throws GenomicsReferenceDataException {
            GenomicsReferenceDataDownloadDetail downloadDetail = facade.getDownloadDetail(download);
            return downloadDetail;
        }

        @Override
        public void onResult(GenomicsReferenceDataDownloadDetail downloadDetail) {
            if (disposed) {
                return;
            }

            // The size cell shows getSizeInBytes formatted as a human-readable size.
            String sizeDescription = StringTools.humanReadableSizeFromBytes(downloadDetail.getSizeInBytes());
            setSizeLabelText(sizeDescription);

            // The cell shows a short summary, while the tooltip lists each item with its version.
            Collection<DownloadItemDetail> items = downloadDetail.getItems();
            String versionText = formatVersions(items);
            setVersionsLabelText(versionText);
            String tooltipText = formatVersionsForTooltip(items);
            versionsLabel.setToolTipText(tooltipText);
        }

        @Override
        public void onException(Exception e) {
            if (disposed) {
                return;
            }
            LOGGER.info("Failed to get details for " + download.getName(), e);
            setSizeLabelText(FAILED_TO_GET);
            setVersionsLabelText(FAILED_TO_GET);
        }

        private void setSizeLabelText(String text) {
            sizeLabel.setText(ReferenceDataManagerTableBuilder.formatCellText(text));
        }

        private void setVersionsLabelText(String text) {
            versionsLabel.setText(ReferenceDataManagerTableBuilder.formatCellText(text));
        }

        /**
         * Shows the first item that has a version and appends " (...)" when more exist. For
         * example, versions "a" and "b" give "a (...)", and none gives an empty cell.
         */
        private String formatVersions(Collection<DownloadItemDetail> items) {
            Collection<DownloadItemDetail> havingVersions = new ArrayList<DownloadItemDetail>();
            for (DownloadItemDetail item : items) {
                if (item.hasVersion()) {
                    havingVersions.add(item);
                }
            }

            StringBuilder sb = new StringBuilder();
            if (havingVersions.size() > 0) {
                DownloadItemDetail item = havingVersions.iterator().next();
                sb.append(item.getVersion());
                if (havingVersions.size() > 1) {
                    sb.append(" (...)");
                }
            }

            return sb.toString();

        }

        /**
         * Builds an HTML table with one row per item, including items that have no version, and
         * escapes both the name and the version.
         */
        private String formatVersionsForTooltip(Collection<DownloadItemDetail> items) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("<table>");
            for (DownloadItemDetail item : items) {
                sb.append("<tr>");
                sb.append("<td>").append(escapeHtml(item.getItemName())).append("</td>");
                sb.append("<td>").append(escapeHtml(item.getVersion())).append("</td>");
                sb.append("</tr>");
            }
            sb.append("</table>");
            sb.append("</html>");
            return sb.toString();
        }
    }

    /**
     * Cancels every active download for this organism and location, not just one.
     */
    private class CancelActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            facade.cancelActiveDownloads(organism, rdl);
        }
    }

    private class FailedDownloadsActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog is parented to the window that holds this panel.
            Window window = SwingUtilities.getWindowAncestor(GenomicsReferenceDataComponent.this);
            GenomicsFailedDownloadsDialog.open(window, facade, rdl);
        }
    }

    /**
     * Confirms with the user and then deletes each checked download.
     */
    private class DeleteActionListener implements ActionListener {

        public DeleteActionListener() {

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Collection<GenomicsReferenceDataDownload> selectedDownloads = getSelectedDownloads();

            String baseMsg;
            // A single selection names its folder, while any other count states the number. For
            // example, 3 selected gives "This will delete 3 downloads. ".
            if (selectedDownloads.size() != 1) {
                baseMsg = "This will delete " + selectedDownloads.size() + " downloads. ";
            } else {
                GenomicsReferenceDataDownload singleton = selectedDownloads.iterator().next();
                baseMsg = "This will delete the folder " + singleton.getContainerName() + ". ";
            }
            String msg = baseMsg + "Do you wish to continue?";

            final int confirmResult = ClcMessages.showConfirm(GenomicsReferenceDataComponent.this, msg, "Confirm", JOptionPane.YES_NO_OPTION);

            // 3 is the value ClcMessages returns for a confirmed dialog
            if (3 == confirmResult) {
                // Each download runs as its own busy-message job named after that download.
                for (GenomicsReferenceDataDownload download : selectedDownloads) {
                    DeleteRunnable deleteRunnable = new DeleteRunnable(download);
                    runWithBusyMessage("Deleting " + download.getName(), deleteRunnable);
                }
            }
        }

        /**
         * Deletes one download. The table is not changed here; RedrawComponentListener rebuilds it
         * when the facade reports the removal.
         */
        private class DeleteRunnable implements Runnable {

            private final GenomicsReferenceDataDownload download;

            public DeleteRunnable(GenomicsReferenceDataDownload download) {
                this.download = download;
            }

            @Override
            public void run() {
                try {
                    facade.delete(download);
                } catch (GenomicsReferenceDataException e) {
                    // A failure is reported per download with the download's name.
                    showError("Failed to delete " + download.getName(), e);
                }

            };

        }
    }

    /**
     * Reacts to facade events by rebuilding the panel or updating progress, but only for this
     * panel's organism and location.
     */
    private class RedrawComponentListener implements GenomicsReferenceDataListener {

        @Override
        public void onDownloadAdded(GenomicsReferenceDataDownload download) {
            rebuildIfForThis(download);
        }

        @Override
        public void onDownloadRemoved(GenomicsReferenceDataDownload download) {
            rebuildIfForThis(download);
        }

        private void rebuildIfForThis(GenomicsReferenceDataDownload download) {
            // The organism is matched by key equality, while the location must be the very same
            // object as rdl.
            if (organism.getKey().equals(download.getOrganismKey()) && rdl == download.getDataLocation()) {
                refreshInUIThread();
            }
        }

        /**
         * Uses organism.isSameAs and the same identity test on the location as rebuildIfForThis.
         */
        @Override
        public void onActiveDownloadCountChanged(GenomicsReferenceDataOrganism changedOrganism, ReferenceDataLocation changedRdl) {
            if (organism.isSameAs(changedOrganism) && rdl == changedRdl) {
                // Posted to the Swing event thread so the label and button updates happen there.
                SwingUtilities.invokeLater(() -> GenomicsReferenceDataComponent.this.onActiveDownloadCountChanged());

            }
        }

    }

    /**
     * A mode change can enable or disable the browser, toggle the sequence item, change the size
     * total and change the Download button.
     */
    private class ReferenceModeRadioListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            updateByReferenceSelection();
        }
    }

    /**
     * Choosing or clearing a track changes whether TRACK mode may download, so both events re-run
     * the same update.
     */
    private class ReferenceSequenceListener implements MatchingSequenceBrowser.Listener {

        @Override
        public void onSelection(SymbolTrack symbolTrack) {
            updateByReferenceSelection();
        }

        @Override
        public void onNoSelection() {
            updateByReferenceSelection();
        }

    }

    /**
     * Any item checkbox change affects the size total and whether Download is allowed.
     */
    private class ItemCheckboxListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            updateDownloadSizeLabel();
            updateDownloadButtonsEnabled();
        }
    }

    /**
     * A download checkbox change only affects the Delete button.
     */
    private class DownloadCheckboxListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            updateDownloadedButtonsEnabled();
        }
    }

    /**
     * Runs after the header toggle, so the sequence box keeps the state the current mode requires.
     */
    private class ReselectMandatoryListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            updateMandatoryAnnotationSelections();
        }
    }

    /**
     * A new downloader location can change the server options row, so the whole panel is
     * refreshed. The browser first drops any selection that is invalid for the new location.
     */
    private class GenomicsDownloaderLocationChangedListener implements ReferenceDownloaderLocationNote.Listener {

        @Override
        public void onDownloaderLocationChanged(ReferenceDownloaderLocation newDownloaderLocation) {
            referenceSequenceBrowser.clearIfDownloaderLocationInvalid();
            refresh();
        }

    }

    // Polls the active download status every two seconds until the component is disposed
    private class DownloadStatusQueryRunnable implements Runnable {

        /**
         * The thread is not otherwise signalled; it exits only after dispose sets the flag.
         */
        @Override
        public void run() {
            while (!disposed) {
                GenomicsReferenceDataDownloadStatus downloadStatus = facade.getActiveDownloadStatus(organism, rdl);
                if (downloadStatus != null) {
                    // A null status means no active download, so the progress panel is hidden.
                    currentDownloadsPanel.setProgressInUIThread(downloadStatus.getDescription(), downloadStatus.getProgress());
                } else {
                    currentDownloadsPanel.hideProgressInUIThread();
                }
                // An interruption is only logged, so the loop keeps going until disposed is set.
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    LOGGER.debug("Interrupted", e);
                }
            }
        }
    }

    /**
     * Snapshot of user state that can be reapplied to a newly built component. Selections are
     * stored as keys so they match rebuilt rows by equality rather than by object identity.
     */
    private static class Memento {
        private final Reference referenceMode;
        private final SymbolTrack sequenceTrack;
        private final Collection<GenomicsReferenceDataDownloadableItemKey> selectedItemKeys;
        private final Collection<GenomicsReferenceDataDownloadKey> selectedDownloadKeys;
        private final Rectangle scrollState;
        /**
         * Stored as the option's string form because the combo may be rebuilt with new option
         * objects. Restoring matches on that text.
         */
        private final String serverDownloaderOptionString;

        /**
         * Reads the current widgets, so it must run after init has built them.
         */
        private Memento(GenomicsReferenceDataComponent component) {
            referenceMode = component.getReferenceMode();
            sequenceTrack = component.referenceSequenceBrowser.getSequenceTrack();

            Collection<GenomicsReferenceDataDownloadableItem> selectedItems = component.getSelectedItems();
            selectedItemKeys = new ArrayList<GenomicsReferenceDataDownloadableItemKey>(selectedItems.size());
            for (GenomicsReferenceDataDownloadableItem each : selectedItems) {
                selectedItemKeys.add(each.getKey());
            }

            Collection<GenomicsReferenceDataDownload> selectedDownloads = component.getSelectedDownloads();
            selectedDownloadKeys = new ArrayList<GenomicsReferenceDataDownloadKey>(selectedDownloads.size());
            for (GenomicsReferenceDataDownload each : selectedDownloads) {
                selectedDownloadKeys.add(each.getKey());
            }
            scrollState = component.getScrollState();
            // A null combo, meaning the single-option or non-server case, stores null and nothing
            // is restored for it.
            if (component.serverDownloaderOptionsCombo != null) {
                serverDownloaderOptionString = component.serverDownloaderOptionsCombo.getSelectedItem().toString();
            } else {
                serverDownloaderOptionString = null;
            }
        }

        public static Memento create(GenomicsReferenceDataComponent component) {
            return new Memento(component);
        }

        /**
         * Only ticks boxes whose keys were saved and does not untick others. It then re-runs the
         * enablement and mandatory rules before restoring the scroll position.
         */
        public void restoreOn(GenomicsReferenceDataComponent component) {
            // Selecting one radio in the ButtonGroup deselects the DOWNLOAD default set during
            // build.
            JRadioButton radioButton = component.referenceToRadioButton.get(referenceMode);
            radioButton.setSelected(true);

            // Passes the saved track, which may be null if none was chosen.
            component.referenceSequenceBrowser.setSequenceTrack(sequenceTrack);

            for (Map.Entry<GenomicsReferenceDataDownloadableItem, JCheckBox> entry : component.itemToCheckBox.entrySet()) {
                GenomicsReferenceDataDownloadableItemKey itemKey = entry.getKey().getKey();
                if (selectedItemKeys.contains(itemKey)) {
                    JCheckBox checkBox = entry.getValue();
                    checkBox.setSelected(true);
                }
            }

            for (Map.Entry<GenomicsReferenceDataDownload, JCheckBox> entry : component.downloadToCheckBox.entrySet()) {
                GenomicsReferenceDataDownloadKey downloadKey = entry.getKey().getKey();
                if (selectedDownloadKeys.contains(downloadKey)) {
                    JCheckBox checkBox = entry.getValue();
                    checkBox.setSelected(true);
                }
            }

            // This also reapplies the mandatory rule, so the sequence box follows the restored
            // mode whatever was saved for it.
            component.updateAllEnabledness();
            component.setScrollState(scrollState);

            // Selects the first option whose text matches and then stops. If none matches, the
            // combo keeps its default.
            if (serverDownloaderOptionString != null && component.serverDownloaderOptionsCombo != null) {
                for (int i = 0; i < component.serverDownloaderOptionsCombo.getItemCount(); i++) {
                    if (serverDownloaderOptionString.equals(component.serverDownloaderOptionsCombo.getItemAt(i).toString())) {
                        component.serverDownloaderOptionsCombo.setSelectedIndex(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows a download's folder name as a link that opens the folder in the navigation area.
     */
    private class GenomicsReferenceDataDownloadLink extends HyperLinkLabel {

        private static final long serialVersionUID = 1L;

        public GenomicsReferenceDataDownloadLink(GenomicsReferenceDataDownload download) {
            super(download, download.getContainerName());
        }

        protected void linkClicked(Object link) {
            GenomicsReferenceDataDownload download = (GenomicsReferenceDataDownload) link;
            ReferencePersistenceContainer container;
            try {
                // If the container cannot be resolved, an error is shown and navigation is
                // skipped.
                container = facade.getDownloadPersistenceContainer(download);
            } catch (GenomicsReferenceDataException e) {
                showError("Failed to navigate to " + download.getContainerName(), e);
                return;
            }
            ShowInNavigationAreaHelper.showInNavigationArea(container);
        }
    }

}
