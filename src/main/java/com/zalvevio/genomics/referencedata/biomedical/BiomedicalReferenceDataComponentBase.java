/*
 * Base for reference data dialog components that show download progress fed by a background
 * polling thread. beginListening starts a thread that calls the subclass's pollDownloadStatus
 * about every 500 ms and pushes the result to the ReferenceDataActualDownloadPanel through its
 * InUIThread methods. stopListening clears a volatile flag that ends the loop, and refresh carries
 * the panel's progress across the base class's refresh.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDataActualDownloadPanel;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationNote;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;

import org.slf4j.Logger;

abstract class BiomedicalReferenceDataComponentBase extends ReferenceDialogComponentBase {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, BiomedicalReferenceDataComponentBase.class);

    /**
     * Volatile so the polling thread sees the change made by stopListening. It is shared by every
     * thread that beginListening has started.
     */
    private volatile boolean keepAliveActiveDownloadStatusPoll = false;
    private final DownloadStatusQueryRunnable queryRunnable = new DownloadStatusQueryRunnable();
    protected final BiomedicalDataHandler dataHandler;

    public BiomedicalReferenceDataComponentBase(final BiomedicalDataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    protected abstract ReferenceDataActualDownloadPanel getActualDownloadPanel();
    protected abstract Pair<String, Double> pollDownloadStatus() throws BiomedicalDataHandlerException;

    @Override
    public void refresh() {
        // Captures the panel state before super.refresh and restores it afterwards, so the
        // displayed progress survives the refresh.
        final ReferenceDataActualDownloadPanel.Memento downloadPanelMemento = getActualDownloadPanel().record();
        super.refresh();
        downloadPanelMemento.restore(getActualDownloadPanel());
    }

    /**
     * Each call starts a new thread on the same runnable. stopListening ends all of them, each
     * after its current poll and sleep.
     */
    public void beginListening() {
        keepAliveActiveDownloadStatusPoll = true;
        final Thread t = new Thread(queryRunnable, "ref-data-element-status");
        t.start();
    }

    public void stopListening() {
        keepAliveActiveDownloadStatusPoll = false;
    }

    protected void setDownloadStatusInUIThread(final String description, final double progress) {
        getActualDownloadPanel().setProgressInUIThread(description, progress);
    }

    protected void hideDownloadStatusInUIThread() {
        getActualDownloadPanel().hideProgressInUIThread();
    }

    /**
     * Returns null when no note applies to the handler's data location, so callers must handle
     * null.
     */
    protected ReferenceDownloaderLocationNote createDownloaderLocationNoteIfApplicable() {
        final ReferenceDataLocation rdl = dataHandler.getReferenceDataLocation();
        if (ReferenceDownloaderLocationNote.isApplicable(rdl))
            return new ReferenceDownloaderLocationNote(rdl);
        else
            return null;
    }

    private class DownloadStatusQueryRunnable implements Runnable {
        /**
         * Never reset, so only the first polling error is logged for this runnable. Later errors
         * only update the displayed text.
         */
        private boolean hasLoggedError = false;

        public void run() {
            double previousProgress = 0.0;
            while (keepAliveActiveDownloadStatusPoll) {
                try {
                    final Pair<String, Double> descriptionAndProgress = pollDownloadStatus();
                    // A null result means there is nothing to show, so the progress is hidden.
                    // Otherwise the progress is remembered for use in error display.
                    if (descriptionAndProgress != null) {
                        final String description = descriptionAndProgress.left();
                        final double progress = descriptionAndProgress.right();
                        previousProgress = progress;
                        setDownloadStatusInUIThread(description, progress);
                    } else
                        hideDownloadStatusInUIThread();
                } catch (Exception e) {
                    if (!hasLoggedError)
                        LOGGER.debug("Error polling for download status", e);
                    hasLoggedError = true;
                    // The last good progress stays on screen with an error text. For example,
                    // after a poll at 0.4, a failed poll leaves the bar at 0.4 reading "Error
                    // checking download status (...)".
                    final String description = "Error checking download status (" + e.getMessage() + ")";
                    setDownloadStatusInUIThread(description, previousProgress);
                }
                try {
                    Thread.sleep(500L); // Controls how often interface is updated
                } catch (InterruptedException e) {
                    LOGGER.debug("Interrupted", e);
                }
            }
        }
    }
}
