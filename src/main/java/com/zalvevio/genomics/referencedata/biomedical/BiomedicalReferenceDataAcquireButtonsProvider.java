/*
 * Builds the Swing controls for acquiring biomedical reference data: a mirror button, one download
 * button per available downloader location and a delete button, plus cancel, pause, resume and
 * retry buttons wrapped in a ReferenceDataActualDownloadPanel. The work itself is left to the
 * abstract can* and do* hooks that a subclass supplies. Each listener disables its button, calls
 * the matching do* hook with itself as failure callback, and on failure re-enables the button and
 * shows an error through SwitchToUIExceptionHandler. createAcquireButtons and
 * createActualDownloadPanel must both run before updateButtonsEnabledness or any click, because
 * the button fields are used without null checks.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.algorithm.Edt;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.download.ReferenceDataActualDownloadPanel;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

abstract class BiomedicalReferenceDataAcquireButtonsProvider {
    private JPanel acquireButtonsPanel;
    private JButton mirrorButton;
    /**
     * Download buttons from the latest createAcquireButtons call. They are always enabled and
     * disabled together.
     */
    private final Collection<JButton> downloadButtons = new ArrayList<JButton>();
    private JButton cancelButton;
    private JButton suspendButton;
    private JButton resumeButton;
    private JButton retryButton;
    private JButton deleteButton;
    /**
     * Set when the user is not an admin for the reference location. Nothing in this class clears
     * it, and while it is set updateButtonsEnabledness and enableDeleteButton keep delete
     * disabled.
     */
    protected boolean forceDisableDeleteButton;

    public BiomedicalReferenceDataAcquireButtonsProvider() {
    }

    protected abstract BiomedicalDataHandler getDataHandler();
    protected abstract ReferenceDataActualDownloadPanel getActualDownloadPanel();
    protected abstract boolean canMirror();
    protected abstract void doMirror(final BiomedicalDataHandlerExceptionCallback onFailure);
    protected abstract void doDownload(final ReferenceDownloaderLocation downloaderLocation, final BiomedicalDataHandlerStartDownloadCallback onStarted);
    protected abstract boolean doDelete(final BiomedicalDataHandlerExceptionCallback onFailure);
    protected abstract DownloadStatus getDownloadStatus();
    protected abstract boolean canCancelDownload();
    protected abstract void doCancel(final BiomedicalDataHandlerExceptionCallback onFailure);
    protected abstract boolean canSuspendDownload();
    protected abstract void doSuspend(final BiomedicalDataHandlerExceptionCallback onFailure);
    protected abstract boolean canResumeDownload();
    protected abstract void doResume(final BiomedicalDataHandlerExceptionCallback onFailure);
    protected abstract boolean canRetryDownload();
    protected abstract void doRetry(final BiomedicalDataHandlerExceptionCallback onFailure);

    public List<JButton> createAcquireButtons() {
        final List<JButton> result = new ArrayList<JButton>();

        final BiomedicalDataHandler dataHandler = getDataHandler();
        // The mirror button and its caption are built even when the option is hidden, because
        // updateButtonsEnabledness and disableDownloadIshButtons use mirrorButton unconditionally.
        // A cloud mirror source therefore makes this method throw even when no mirror button would
        // be shown.
        final ReferenceDataLocation mirrorSource = getDataHandler().getMirrorSource();
        final String mirrorCaption = getMirrorButtonCaption(mirrorSource);
        mirrorButton = new JButton(mirrorCaption);
        mirrorButton.addActionListener(new MirrorListener());
        if (dataHandler.isShowMirrorOption()) {
            result.add(mirrorButton);
        }

        // Keeps the order of ReferenceDownloaderLocation.getAll(), filtered by what the data
        // handler reports as available.
        final Collection<ReferenceDownloaderLocation> availableDownloaderLocations = new ArrayList<ReferenceDownloaderLocation>();
        for (ReferenceDownloaderLocation downloaderLocation : ReferenceDownloaderLocation.getAll()) {
            if (dataHandler.isDownloaderLocationAvailable(downloaderLocation))
                availableDownloaderLocations.add(downloaderLocation);
        }
        // Cleared so that a repeated call does not leave buttons from an earlier call in the group
        // that updateButtonsEnabledness toggles.
        downloadButtons.clear();
        for (ReferenceDownloaderLocation downloaderLocation : availableDownloaderLocations) {
            final String downloadButtonCaption;
            // With one available location the caption is plain "Download". With WORKBENCH and
            // SERVER both available, the captions become "Download via WB" and "Download". With
            // none available, no download button is added.
            if (availableDownloaderLocations.size() == 1)
                downloadButtonCaption = "Download";
            else
                downloadButtonCaption = getDownloadButtonCaption(downloaderLocation);
            JButton downloadButton = new JButton(downloadButtonCaption);
            downloadButton.setToolTipText("Begin download of reference data");
            downloadButton.addActionListener(new DownloadButtonListener(downloaderLocation));

            downloadButtons.add(downloadButton);
            result.add(downloadButton);
        }

        deleteButton = new JButton("Delete");
        deleteButton.setToolTipText("Delete downloaded reference data");
        deleteButton.addActionListener(new DeleteButtonListener());

        // The delete button is always added to the result. For non-admins it gets an explanatory
        // tooltip and the force-disable flag is set.
        final ReferenceLocation referenceLocation = dataHandler.getReferenceLocation();
        final boolean canDelete = ReferenceDataCommons.isAdmin(referenceLocation);
        if (!canDelete) {
            forceDisableDeleteButton = true;
            deleteButton.setToolTipText("You do not have administrator rights on this server and can therefore not delete reference data");
        }
        result.add(deleteButton);

        return result;
    }

    /**
     * Creates the four control buttons that updateControlButtonsEnabledness and
     * disableControlButtons drive. It must run before either of those methods and before any
     * download listener fires.
     */
    public ReferenceDataActualDownloadPanel createActualDownloadPanel() {
        final Collection<JButton> buttons = new ArrayList<JButton>();

        cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Cancel ongoing download");
        cancelButton.addActionListener(new CancelButtonListener());
        buttons.add(cancelButton);

        suspendButton = new JButton("Pause");
        suspendButton.setToolTipText("Suspend ongoing download");
        suspendButton.addActionListener(new SuspendButtonListener());
        buttons.add(suspendButton);

        resumeButton = new JButton("Resume");
        resumeButton.setToolTipText("Resume suspended download");
        resumeButton.addActionListener(new ResumeButtonListener());
        buttons.add(resumeButton);

        retryButton = new JButton("Retry");
        retryButton.setToolTipText("Retry failed download from point of failure if possible");
        retryButton.addActionListener(new RetryButtonListener());
        buttons.add(retryButton);

        return new ReferenceDataActualDownloadPanel(buttons);
    }

    /**
     * Only LOCAL and SERVER sources have a caption. Cloud sources throw CloudNotExpectedException,
     * and any other constant throws UnexpectedEnumException.
     */
    private static String getMirrorButtonCaption(final ReferenceDataLocation mirrorSource) {
        switch (mirrorSource) {
            case LOCAL:
                return "Copy from WB";
            case SERVER:
                return "Copy from server";
            case CLOUD_FROM_LOCAL:
            case CLOUD_FROM_SERVER:
                throw new CloudNotExpectedException(mirrorSource);
            default:
                throw new UnexpectedEnumException(mirrorSource);
        }
    }

    /**
     * Called only when more than one downloader location is available. Values other than WORKBENCH
     * and SERVER throw UnexpectedEnumException.
     */
    private static String getDownloadButtonCaption(final ReferenceDownloaderLocation downloaderLocation) {
        switch (downloaderLocation) {
            case WORKBENCH:
                return "Download via WB";
            case SERVER:
                return "Download";
            default:
                throw new UnexpectedEnumException(downloaderLocation);
        }
    }

    protected abstract boolean canDelete();
    protected abstract boolean canDownload();

    /**
     * Each control button follows its own can* hook, so the subclass decides for each state which
     * of cancel, pause, resume and retry apply.
     */
    private void updateControlButtonsEnabledness() {
        cancelButton.setEnabled(canCancelDownload());
        suspendButton.setEnabled(canSuspendDownload());
        resumeButton.setEnabled(canResumeDownload());
        retryButton.setEnabled(canRetryDownload());
    }

    /**
     * Used while a download is being initiated, before the subclass reports whether one is
     * running.
     */
    private void disableControlButtons() {
        cancelButton.setEnabled(false);
        suspendButton.setEnabled(false);
        resumeButton.setEnabled(false);
        retryButton.setEnabled(false);
    }

    /**
     * Recomputes every button from the subclass hooks. A download button is enabled only when
     * canDownload is true, checkCanDownloadForLocation gives no reason, and the model is not
     * offline. The reason text becomes the tooltip of each download button, and a null reason
     * removes the tooltip, including the initial "Begin download" one.
     */
    public void updateButtonsEnabledness() {
        mirrorButton.setEnabled(canMirror());

        final String cannotDownloadReason = getDataHandler().checkCanDownloadForLocation();
        final boolean downloadEnabled = canDownload() && cannotDownloadReason == null
                && !ReferenceDataModel.isOffline();
        for (final JButton downloadButton : downloadButtons) {
            downloadButton.setEnabled(downloadEnabled);
            downloadButton.setToolTipText(cannotDownloadReason);
        }
        updateControlButtonsEnabledness();

        deleteButton.setEnabled(canDelete() && !forceDisableDeleteButton);
    }

    /**
     * Does nothing while forceDisableDeleteButton is set, so failure paths that use it cannot
     * re-enable delete for a non-admin.
     */
    private void enableDeleteButton() {
        if (!forceDisableDeleteButton)
            deleteButton.setEnabled(true);
    }

    /**
     * Lets subclass code re-enable delete by handing enableDeleteButton to Edt.execute, the same
     * route that SwitchToUIExceptionHandler uses for failures.
     */
    protected void enableDeleteButtonInUIThread() {
        Edt.execute(new Runnable() {
            public void run() {
                enableDeleteButton();
            }
        });
    }

    public JComponent getAnyComponent() {
        return acquireButtonsPanel;
    }

    /**
     * Disables the mirror button and all download buttons together, so no second acquisition can
     * start while one is being initiated.
     */
    private void disableDownloadIshButtons() {
        mirrorButton.setEnabled(false);
        for (final JButton downloaderButton : downloadButtons) {
            downloaderButton.setEnabled(false);
        }
    }

    /**
     * On a mirror click, disables the download group and asks the subclass to mirror. On failure
     * it re-enables only the mirror button and then shows an error.
     */
    private class MirrorListener extends SwitchToUIExceptionHandler implements ActionListener, BiomedicalDataHandlerExceptionCallback {
        public MirrorListener() {
        }

        public void actionPerformed(final ActionEvent e) {
            disableDownloadIshButtons();
            doMirror(this);
        }

        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            mirrorButton.setEnabled(true);
            final String message = "There was an error mirroring (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error mirroring", message, e, null);
        }
    }

    /**
     * One listener per download button, bound to that button's downloader location. It is also the
     * start callback passed to doDownload.
     */
    private class DownloadButtonListener extends SwitchToUIExceptionHandler implements ActionListener, BiomedicalDataHandlerStartDownloadCallback {
        private final ReferenceDownloaderLocation downloaderLocation;

        public DownloadButtonListener(final ReferenceDownloaderLocation downloaderLocation) {
            this.downloaderLocation = downloaderLocation;
        }

        /**
         * Disables the download group and the control buttons and shows "Initiating download" at
         * progress 0.0 before handing off. Nothing can be pressed until the subclass reports back
         * through onDownloadInProgress, onNoDownloadInProgress or onFailure.
         */
        public void actionPerformed(final ActionEvent e) {
            disableDownloadIshButtons();
            final ReferenceDataActualDownloadPanel adp = getActualDownloadPanel();
            disableControlButtons();
            adp.setProgress("Initiating download", 0.0);
            doDownload(downloaderLocation, this);
        }

        /**
         * Both updates go through UI-thread routes rather than touching Swing directly: the
         * control buttons are recomputed via invokeLater, and the progress text becomes "Download
         * started".
         */
        @Override
        public void onDownloadInProgress() {
            restoreControlButtonsEnablednessInUIThread();
            final ReferenceDataActualDownloadPanel adp = getActualDownloadPanel();
            adp.setProgressInUIThread("Download started", 0.0);
        }

        /**
         * With no download running, the control buttons are recomputed and the progress is hidden,
         * both scheduled for the UI thread. The download buttons stay disabled until
         * updateButtonsEnabledness runs again.
         */
        @Override
        public void onNoDownloadInProgress() {
            restoreControlButtonsEnablednessInUIThread();
            final ReferenceDataActualDownloadPanel adp = getActualDownloadPanel();
            adp.hideProgressInUIThread();
        }

        /**
         * Reached through SwitchToUIExceptionHandler.run, so it calls hideProgress directly. It
         * re-enables every download button and schedules a control-button recompute, and leaves
         * the mirror button as it is.
         */
        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            for (JButton downloaderButton : downloadButtons) {
                downloaderButton.setEnabled(true);
            }
            restoreControlButtonsEnablednessInUIThread();
            final ReferenceDataActualDownloadPanel adp = getActualDownloadPanel();
            adp.hideProgress();

            final String message = "There was an error downloading (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error downloading", message, e, null);
        }

        /**
         * SwingUtilities.invokeLater queues the recompute on the AWT event dispatch thread, which
         * is where the can* hooks are then read.
         */
        private void restoreControlButtonsEnablednessInUIThread() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateControlButtonsEnabledness();
                }
            });

        }
    }

    /**
     * Cancel, pause, resume and retry share one pattern: disable the pressed button, call its do*
     * hook with the listener as failure callback, and on failure re-enable that button and show an
     * error naming the action.
     */
    private class CancelButtonListener extends SwitchToUIExceptionHandler implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            cancelButton.setEnabled(false);
            doCancel(this);
        }

        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            cancelButton.setEnabled(true);
            final String message = "There was an error cancelling (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error cancelling", message, e, null);
        }
    }

    private class SuspendButtonListener extends SwitchToUIExceptionHandler implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            suspendButton.setEnabled(false);
            doSuspend(this);
        }

        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            suspendButton.setEnabled(true);
            final String message = "There was an error suspending (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error suspending", message, e, null);
        }
    }

    private class ResumeButtonListener extends SwitchToUIExceptionHandler implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            resumeButton.setEnabled(false);
            doResume(this);
        }

        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            resumeButton.setEnabled(true);
            final String message = "There was an error resuming (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error resuming", message, e, null);
        }
    }

    private class RetryButtonListener extends SwitchToUIExceptionHandler implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            retryButton.setEnabled(false);
            doRetry(this);
        }

        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            retryButton.setEnabled(true);
            final String message = "There was an error retrying (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error retrying", message, e, null);
        }
    }

    private class DeleteButtonListener extends SwitchToUIExceptionHandler implements ActionListener {
        public DeleteButtonListener() {
        }

        /**
         * The return value of doDelete decides the button state: false re-enables it immediately,
         * while true leaves it disabled. Failures still arrive later through onFailure.
         */
        public void actionPerformed(final ActionEvent e) {
            deleteButton.setEnabled(false);
            final boolean deleted = doDelete(this);
            if (!deleted) {
                deleteButton.setEnabled(true);
            }
        }

        @Override
        public void onFailureInUIThread(final BiomedicalDataHandlerException e) {
            enableDeleteButton();
            final String message = "There was an error deleting (" + e.getMessage() + ")";
            ClcMessages.showError(getAnyComponent(), "Error deleting", message, e, null);
        }
    }

    /**
     * Moves failures onto the Edt.execute path. onFailure stores the exception in a field and
     * submits this object as the Runnable, and run then passes the stored exception on. Only one
     * exception is held, so a second onFailure before run executes replaces the first.
     */
    private static abstract class SwitchToUIExceptionHandler implements BiomedicalDataHandlerExceptionCallback, Runnable {
        private BiomedicalDataHandlerException exception;

        public abstract void onFailureInUIThread(final BiomedicalDataHandlerException e);

        public void onFailure(final BiomedicalDataHandlerException e) {
            exception = e;
            Edt.execute(this);
        }

        public void run() {
            onFailureInUIThread(exception);
        }
    }
}
