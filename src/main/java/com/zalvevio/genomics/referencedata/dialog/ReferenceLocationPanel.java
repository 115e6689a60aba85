/*
 * Panel that picks which reference location the dialog manages and shows free disk space for it.
 * It requires at least one available location at construction and selects the first in sorted
 * order. A combo box whose model reads the provider's locations live drives
 * changedReferenceLocation, which updates the labels and notifies registered listeners. A
 * background thread posts size refreshes to the event thread every 2 seconds. Provider add and
 * remove events are routed to the event thread to refresh the list. teardown must be called to
 * stop that thread and detach from the provider.
 */
package com.zalvevio.genomics.referencedata.dialog;

import static com.zalvevio.genomics.referencedata.dialog.ReferenceDataUIConstants.BORDER_HALF;

import com.zalvevio.api.base.algorithm.Edt;
import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.util.FileUtil;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.clc.util.model.AbstractComboBoxModel;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferenceLocationsProvider;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;

/**
 * Shows the available reference locations. Also shows a rough estimate of the
 * available space on the JVM's TMP and on the disk where {@code CLC_References} reside.
 * Contains its own purpose-specific combo box model.
 */
class ReferenceLocationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceLocationPanel.class);

    /**
     * Sentinel returned by getFreeSpace when the local references folder is not a plain file
     * system directory.
     */
    private static final Long FREE_SPACE_REFERENCES_NOT_AVAILABLE = -1L;
    private static final Color BACKGROUND_COLOR = Color.WHITE;
    /**
     * Fixed preferred height of the right column, matching the 64 pixel server icon beside it.
     */
    private static final int IMG_HEIGHT = 64;

    private final ReferenceLocationsProvider referenceLocationsProvider;

    /**
     * Visible only while the selected location is SERVER.
     */
    private final JLabel serverIndicationLabel = new JLabel(" ", IconLoader.loadIcon("actions/server_64.png"), SwingConstants.LEADING);

    private final JLabel referenceLocationLabel = new JLabel("Manage Reference Data: ", SwingConstants.RIGHT);

    private final ReferenceLocationComboBoxModel referenceLocationComboModel = new ReferenceLocationComboBoxModel();

    private final JComboBox<ReferenceLocation> referenceLocationCombo;

    private final JLabel tempSizeLabel = new JLabel();

    private final JLabel clcReferencesSizeLabel = new JLabel();

    private final ReferenceLocationComboBoxListener referenceLocationComboBoxListener = new ReferenceLocationComboBoxListener();

    private final AvailableLocationsListener availableLocationsListener = new AvailableLocationsListener();

    /**
     * Notified in insertion order on each real location change; the same listener can be added
     * twice and then hears each change twice.
     */
    private final Collection<ReferenceLocationListener> listeners = new ArrayList<>();

    // Read by the size update thread, cleared from teardown
    private volatile boolean keepUpdateSizesAlive = true;

    private static final ReferenceLocation DEFAULT_REFERENCE_LOCATION = ReferenceLocation.LOCAL;

    /**
     * Starts at LOCAL, so if the first sorted location is also LOCAL the constructor's
     * changedReferenceLocation sees no change. The labels are still filled by the explicit update
     * calls that follow.
     */
    private ReferenceLocation referenceLocation = DEFAULT_REFERENCE_LOCATION;

    /**
     * Null until the first temp-folder measurement, and shown as "..." until then.
     */
    private Long previousTempSize = null;


    public ReferenceLocationPanel(ReferenceLocationsProvider referenceLocationsProvider) {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(BORDER_HALF, 0, BORDER_HALF, 0));
        setBackground(BACKGROUND_COLOR);

        this.referenceLocationsProvider = referenceLocationsProvider;

        add(serverIndicationLabel, BorderLayout.WEST);

        JPanel rightPanel = new RightPanel();
        rightPanel.setBackground(BACKGROUND_COLOR);
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

        referenceLocationCombo = new JComboBox<>(referenceLocationComboModel);

        JPanel referenceLocationComboPanel = new JPanel(new BorderLayout(BORDER_HALF, BORDER_HALF));
        referenceLocationComboPanel.setBackground(BACKGROUND_COLOR);

        // Sorted by the locations' natural order; the first one becomes the initial selection.
        List<ReferenceLocation> availableLocations = getAvailableLocations();
        if (availableLocations.size() > 0) {
            ReferenceLocation location = availableLocations.get(0);
            setReferenceLocation(location);
            // The combo action listener is only attached on the next line, so the initial
            // selection has to be applied by hand here.
            changedReferenceLocation();

            referenceLocationCombo.addActionListener(referenceLocationComboBoxListener);
            referenceLocationComboPanel.add(referenceLocationCombo, BorderLayout.EAST);
            referenceLocationComboPanel.add(referenceLocationLabel, BorderLayout.CENTER);
            rightPanel.add(referenceLocationComboPanel);

            JPanel clcReferencesSizeLabelPanel = new JPanel(new BorderLayout(BORDER_HALF, BORDER_HALF));
            clcReferencesSizeLabelPanel.setBackground(BACKGROUND_COLOR);
            clcReferencesSizeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
            clcReferencesSizeLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
            updateClcReferencesSizeLabel();
            clcReferencesSizeLabelPanel.add(clcReferencesSizeLabel, BorderLayout.EAST);
            rightPanel.add(clcReferencesSizeLabelPanel);

            tempSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            updateTempSizeLabel();

            JPanel tempSizeLabelPanel = new JPanel(new BorderLayout(BORDER_HALF, BORDER_HALF));
            tempSizeLabelPanel.setBackground(BACKGROUND_COLOR);
            tempSizeLabelPanel.add(tempSizeLabel, BorderLayout.EAST);
            rightPanel.add(tempSizeLabelPanel);

            add(rightPanel, BorderLayout.CENTER);

            referenceLocationsProvider.addListener(availableLocationsListener);
            updateServerIndication();

            // Keeps running until teardown clears keepUpdateSizesAlive.
            Thread updateSizesThread = new Thread(new UpdateSizesLoopRunnable(), "ref-sizes-check");
            updateSizesThread.start();

        } else {
            // An empty provider makes the panel unusable, so construction fails instead of showing
            // an empty combo.
            throw new IllegalStateException("No reference data locations - then the RDM dialog should have been blocked in the first place");
        }

    }

    private static class RightPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * Keeps the computed width but forces the height to IMG_HEIGHT, whatever the three rows of
         * labels need.
         */
        @Override
        public Dimension getPreferredSize() {
            Dimension fromSuper = super.getPreferredSize();
            return new Dimension(fromSuper.width, IMG_HEIGHT);
        }
    }

    public ReferenceLocation getReferenceLocation() {
        return referenceLocation;
    }

    /**
     * Only changes the combo selection; the referenceLocation field follows through the combo's
     * action listener once it is attached.
     */
    public void setReferenceLocation(ReferenceLocation referenceLocation) {
        referenceLocationCombo.setSelectedItem(referenceLocation);
    }

    /**
     * Compares by identity, so repeated action events for the same location do not update labels
     * or notify listeners again. The temp label reuses the last measured value instead of querying
     * the disk here; the 2-second loop brings it up to date.
     */
    private void changedReferenceLocation() {
        ReferenceLocation newLocation = (ReferenceLocation) referenceLocationCombo.getSelectedItem();
        if (referenceLocation != newLocation) {
            referenceLocation = newLocation;
            updateServerIndication();
            updateClcReferencesSizeLabel();
            updateTempSizeLabelPreliminary();

            for (ReferenceLocationListener listener : listeners) {
                listener.onReferenceLocationChanged(newLocation);
            }
        }
    }

    private void updateServerIndication() {
        ReferenceLocation referenceLocation = getReferenceLocation();
        boolean visible = ReferenceLocation.SERVER == referenceLocation;
        serverIndicationLabel.setVisible(visible);
    }

    /**
     * Stops the size loop, at the latest after its current 2-second sleep, and detaches from the
     * provider. Listeners added through addListener stay registered.
     */
    public void teardown() {
        referenceLocationsProvider.removeListener(availableLocationsListener);
        keepUpdateSizesAlive = false;
    }

    public void addListener(ReferenceLocationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ReferenceLocationListener listener) {
        listeners.remove(listener);
    }

    private void updateClcReferencesSizeLabel() {
        clcReferencesSizeLabel.setText(getClcReferencesSizeLabelText());
    }

    private void updateTempSizeLabelPreliminary() {
        updateTempSizeLabel(previousTempSize);
    }

    /**
     * Queries the disk for usable temp space and remembers the value, so a later location change
     * can show it without measuring again.
     */
    private void updateTempSizeLabel() {
        long freeSpace = FileUtil.getTempRootFolder().getUsableSpace();
        updateTempSizeLabel(freeSpace);
        previousTempSize = freeSpace;
    }

    private void updateSizes() {
        updateClcReferencesSizeLabel();
        updateTempSizeLabel();
    }

    /**
     * Builds a new sorted copy on every call. The combo model calls this for each size and element
     * request, so it always reflects the provider's current set.
     */
    private List<ReferenceLocation> getAvailableLocations() {
        List<ReferenceLocation> ordered = new ArrayList<>(referenceLocationsProvider.getAvailableLocations());
        Collections.sort(ordered);
        return ordered;
    }

    private class ReferenceLocationComboBoxModel extends AbstractComboBoxModel<ReferenceLocation> {

        private static final long serialVersionUID = 1L;

        @Override
        public int getSize() {
            return getAvailableLocations().size();
        }

        @Override
        public ReferenceLocation getElementAt(int index) {
            return getAvailableLocations().get(index);
        }

        /**
         * Announces the whole range as changed; with no locations the range is 0 to -1.
         */
        public void refresh() {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    /**
     * Listens to changes of reference data location
     */
    public interface ReferenceLocationListener {
        void onReferenceLocationChanged(ReferenceLocation newLocation);
    }

    /**
     * Text appears only for LOCAL with a known free space. Otherwise it is a single space rather
     * than empty, so the label keeps its line height.
     */
    private String getClcReferencesSizeLabelText() {
        String text = " ";
        ReferenceLocation referenceLocation = getReferenceLocation();
        if (ReferenceLocation.LOCAL == referenceLocation) {
            long freeSpace = getFreeSpace();
            if (freeSpace != FREE_SPACE_REFERENCES_NOT_AVAILABLE) {
                text = "Free space in CLC_References location: " + StringTools.humanReadableSizeFromBytes(freeSpace);
            }
        }
        return text;
    }

    /**
     * Looks up the local reference model and measures its directory only when the wrapped
     * container is a file system model. For example, a non-file-system container gives -1, and the
     * label then stays blank.
     */
    private static long getFreeSpace() {
        long result;
        ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        ReferencePersistenceModel referenceModel = modelManager.getReferenceModel(ReferenceModelLocation.LOCAL);
        PersistenceModel persistenceModel = referenceModel.getPersistenceModel();
        if (persistenceModel instanceof ReferencePersistenceModel) {
            PersistenceContainer persistenceContainer = ((ReferencePersistenceModel) persistenceModel).getWrapped();
            if (persistenceContainer instanceof FileSystemPersistenceModel fileSystemPersistenceModel) {
                File dir = fileSystemPersistenceModel.getDir();
                result = dir.getUsableSpace();
            } else {
                result = FREE_SPACE_REFERENCES_NOT_AVAILABLE;
            }
        } else {
            result = FREE_SPACE_REFERENCES_NOT_AVAILABLE;
        }
        return result;
    }

    /**
     * Null means no measurement yet and shows "...". The line is shown only when downloads for the
     * selected location go through the workbench.
     */
    private void updateTempSizeLabel(Long tempSize) {
        String text;
        if (isShowTempSize()) {
            String sizeString;
            if (tempSize != null) {
                sizeString = StringTools.humanReadableSizeFromBytes(tempSize);
            } else {
                sizeString = "...";
            }
            text = "Free space in temporary folder location: " + sizeString;
        } else {
            text = " ";
        }
        tempSizeLabel.setText(text);
    }

    /**
     * Maps the panel's location to a data location and checks whether its preferred downloader is
     * WORKBENCH.
     */
    private boolean isShowTempSize() {
        boolean result = false;
        ReferenceLocation referenceLocation = getReferenceLocation();
        ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(referenceLocation);
        ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation(rdl);
        if (ReferenceDownloaderLocation.WORKBENCH == downloaderLocation) {
            result = true;
        }
        return result;
    }

    /**
     * If the current location survived the change, it is selected again. Otherwise
     * changedReferenceLocation adopts whatever the combo now reports as selected and notifies
     * listeners.
     */
    private void updateLocationList() {
        ReferenceLocation currentReferenceLocation = getReferenceLocation();
        referenceLocationComboModel.refresh();
        Collection<ReferenceLocation> availableLocations = getAvailableLocations();
        if (availableLocations.contains(currentReferenceLocation)) {
            setReferenceLocation(currentReferenceLocation);
        } else {
            changedReferenceLocation();
        }
    }

    /**
     * Posts a refresh to the event thread every 2 seconds. An interrupt is only logged, so the
     * loop keeps running until the flag is cleared.
     */
    private class UpdateSizesLoopRunnable implements Runnable {

        @Override
        public void run() {
            while (keepUpdateSizesAlive) {
                Edt.execute(new UpdateSizesRunnable());
                try {
                    Thread.sleep(2_000);
                } catch (InterruptedException e) {
                    LOGGER.debug("Interrupted", e);
                }
            }
        }
    }

    private class UpdateSizesRunnable implements Runnable {

        @Override
        public void run() {
            // Checked again because teardown can happen between posting this and running it.
            if (keepUpdateSizesAlive) {
                updateSizes();
            }
        }
    }

    private class ReferenceLocationComboBoxListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            changedReferenceLocation();
        }
    }

    /**
     * Provider events may arrive off the event thread, so both are turned into a list refresh
     * posted through Edt.execute.
     */
    private class AvailableLocationsListener implements ReferenceLocationsProvider.Listener {

        @Override
        public void onLocationAdded(ReferenceLocation referenceLocation) {
            updateLocationListInUIThread();
        }

        @Override
        public void onLocationRemoved(ReferenceLocation referenceLocation) {
            updateLocationListInUIThread();
        }

        private void updateLocationListInUIThread() {
            Edt.execute(new UpdateLocationListRunnable());
        }
    }

    private class UpdateLocationListRunnable implements Runnable {

        @Override
        public void run() {
            updateLocationList();
        }
    }
}
