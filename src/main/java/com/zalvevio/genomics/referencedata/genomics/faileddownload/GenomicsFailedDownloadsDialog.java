/*
 * Modal dialog that lists the failed downloads at one reference data location as checkboxes and
 * deletes the checked ones. Building the dialog starts a background traversal through the facade,
 * with a PopulateRunnable as the callback. Each find is passed to the Swing event thread, which
 * adds a checkbox row; onDone then either hides the "Retrieving..." label or changes it to "None".
 * currentPopulate marks the one live traversal, and finds from any older traversal are dropped.
 * Delete gathers the checked rows, deletes each one through the facade, reports any failures, and
 * then refresh clears the rows and starts a new traversal.
 */
package com.zalvevio.genomics.referencedata.genomics.faileddownload;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.GeneralActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.gui.dialog.BusyWindow;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class GenomicsFailedDownloadsDialog extends ClcDialog {

    private static final long serialVersionUID = 1L;

    public static final String TITLE = "Failed downloads";

    private final GenomicsReferenceDataFacade facade;
    private final ReferenceDataLocation dataLocation;
    /**
     * Shows "Retrieving..." while a traversal runs, "None" when it finished with no finds, and is
     * hidden once rows exist.
     */
    private JLabel populatingLabel;
    private JPanel downloadsPanel;
    /**
     * Row position for the next checkbox; addFailedDownload increments gridy after each row.
     */
    private GridBagConstraints constraints;
    /**
     * Volatile because dispose writes it and the traversal thread reads it in
     * onFoundFailedDownload.
     */
    private volatile boolean disposed = false;
    /** The traversal whose finds are shown; rows from older traversals are ignored. */
    private volatile PopulateRunnable currentPopulate;

    /**
     * Filled by addFailedDownload and cleared by refresh; DeleteListener reads it to find checked
     * rows. GenomicsFailedDownload does not override equals or hashCode, so keys match by identity
     * and each found object gets its own entry.
     */
    private final Map<GenomicsFailedDownload, JCheckBox> downloadToCheckBox = new HashMap<>();

    public GenomicsFailedDownloadsDialog(Window owner, GenomicsReferenceDataFacade facade, ReferenceDataLocation dataLocation) {
        super(owner, null, "Close", null);
        this.facade = facade;
        this.dataLocation = dataLocation;
        // DEFAULT_MODALITY_TYPE is application-modal, so setVisible(true) in open blocks until the
        // dialog closes.
        setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
        init();

        // Positions the dialog over the window that contains the owner; if there is none, the
        // argument is null and the dialog is centred on screen.
        setLocationRelativeTo(SwingUtilities.getWindowAncestor(owner));
    }

    @Override
    public void dispose() {
        // The flag is set before the window is torn down, so the next find on the traversal thread
        // stops its activity instead of queuing a row.
        disposed = true;
        super.dispose();
    }

    private void init() {
        setTitle(TITLE);
        setSize(new Dimension(640, 400));
        setResizable(true);

        populatingLabel = new JLabel("Retrieving...");

        downloadsPanel = new JPanel(new GridBagLayout());
        downloadsPanel.setLayout(new BoxLayout(downloadsPanel, BoxLayout.PAGE_AXIS));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        // Three rows stacked vertically: the label, the downloads panel, and glue with weighty 1
        // that takes all extra height, so the rows stay at the top instead of being spread out.
        JPanel withFiller = new JPanel(new GridBagLayout());
        GridBagConstraints outerConstraints = new GridBagConstraints();
        outerConstraints.fill = GridBagConstraints.HORIZONTAL;
        outerConstraints.weightx = 1;
        outerConstraints.gridx = 0;
        outerConstraints.gridy = 0;
        withFiller.add(populatingLabel, outerConstraints);
        outerConstraints.gridy++;
        withFiller.add(downloadsPanel, outerConstraints);
        outerConstraints.fill = GridBagConstraints.BOTH;
        outerConstraints.weighty = 1;
        outerConstraints.gridy++;
        withFiller.add(Box.createVerticalGlue(), outerConstraints);

        JScrollPane scrollPane = new JScrollPane(withFiller);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setComponent(scrollPane);

        JButton deleteButton = new JButton("Delete");
        // Non-admins still get the Delete button and its listener, but the button is disabled and
        // a tooltip explains why.
        boolean canDelete = ReferenceDataCommons.isAdmin(dataLocation);
        if (!canDelete) {
            deleteButton.setEnabled(false);
            deleteButton.setToolTipText("Deleting requires administrative privileges");
        }
        deleteButton.addActionListener(new DeleteListener());
        addButton(deleteButton);

        // The traversal starts while the dialog is being built, before it is shown; rows are added
        // later through invokeLater.
        startPopulate();
    }

    private void startPopulate() {
        // Stops the previous traversal before replacing it. Any finds it still reports are dropped
        // afterwards by the currentPopulate checks.
        PopulateRunnable previous = currentPopulate;
        if (previous != null) {
            previous.activity.stopProcess();
        }
        PopulateRunnable runnable = new PopulateRunnable();
        currentPopulate = runnable;
        // Each populate runs on its own new thread; the facade call in run executes there, not on
        // the event thread.
        Thread t = new Thread(runnable, "genomics-failed-downloads");
        t.start();
    }

    private void refresh() {
        // The map and the panel are emptied together so that the next traversal does not add rows
        // twice.
        downloadToCheckBox.clear();
        downloadsPanel.removeAll();
        downloadsPanel.revalidate();

        startPopulate();
    }

    private void addFailedDownload(GenomicsFailedDownload failedDownload) {
        // The checkbox text is the container's name at the time the row is added.
        JCheckBox checkBox = new JCheckBox(failedDownload.getName());
        downloadToCheckBox.put(failedDownload, checkBox);

        downloadsPanel.add(checkBox, constraints);
        downloadsPanel.revalidate();
        constraints.gridy++;
    }

    private class PopulateRunnable implements Runnable, GenomicsFailedDownloadCallback {

        /**
         * One activity per traversal, so stopProcess ends only this traversal and not a newer one.
         */
        private final Activity activity = new GeneralActivity();

        @Override
        public void run() {
            try {
                // Runs the traversal on this thread, passing this object as the callback for finds
                // and completion and the activity so the traversal can be stopped.
                facade.getFailedDownloads(dataLocation, this, activity);
            } catch (InterruptedException e) {
                // Happens when the dialog is closed, or a newer traversal starts, before this one
                // completes.
            } catch (GenomicsReferenceDataException e) {
                // The error dialog is opened on the event thread because this handler runs on the
                // traversal thread.
                SwingUtilities.invokeLater(() -> ClcMessages.showEndUserError(GenomicsFailedDownloadsDialog.this, "Traversal failed", "Failed to traverse for deleted downloads", e, null));
            }
        }

        @Override
        public void onFoundFailedDownload(GenomicsFailedDownload failedDownload) {
            // After the dialog is closed or a newer traversal has started, no rows are added; the
            // activity is stopped so the traversal can end early.
            if (disposed || this != currentPopulate) {
                activity.stopProcess();
            } else {
                SwingUtilities.invokeLater(() -> {
                    // Checked again on the event thread, because a refresh may have replaced
                    // currentPopulate between queuing and running this task.
                    if (this == currentPopulate) {
                        addFailedDownload(failedDownload);
                    }
                });
            }
        }

        @Override
        public void onDone() {
            SwingUtilities.invokeLater(() -> {
                // A stale onDone returns early so it cannot change the label while a newer
                // traversal is running.
                if (this != currentPopulate) {
                    return;
                }
                // Decided by the rows actually added: with zero finds the label reads "None", with
                // one or more it is hidden.
                if (downloadToCheckBox.isEmpty()) {
                    populatingLabel.setText("None");
                } else {
                    populatingLabel.setVisible(false);
                }
            });
        }

    }

    private class DeleteListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Iteration follows HashMap order, so the delete order and the order of any error
            // lines can differ from the order of the rows.
            Collection<GenomicsFailedDownload> toDelete = new ArrayList<>();
            for (Map.Entry<GenomicsFailedDownload, JCheckBox> entry : downloadToCheckBox.entrySet()) {
                JCheckBox checkBox = entry.getValue();
                if (checkBox.isSelected()) {
                    toDelete.add(entry.getKey());
                }
            }
            // With nothing checked, an information message is shown and nothing is deleted.
            if (toDelete.size() > 0) {
                DeleteRunnable runnable = new DeleteRunnable(toDelete);
                BusyWindow.showBusyMessage("Deleting", GenomicsFailedDownloadsDialog.this, runnable);
            } else {
                ClcMessages.showInformation(GenomicsFailedDownloadsDialog.this, "Select at least one download", "None selected");
            }
        }
    }

    private class DeleteRunnable implements Runnable {

        private final Collection<GenomicsFailedDownload> toDelete;

        public DeleteRunnable(Collection<GenomicsFailedDownload> toDelete) {
            this.toDelete = toDelete;
        }

        @Override
        public void run() {
            // Failures are collected so that one failed deletion does not stop the rest. Only
            // GenomicsReferenceDataException is caught here.
            Collection<Pair<GenomicsFailedDownload, Exception>> failures = new ArrayList<>();
            for (GenomicsFailedDownload each : toDelete) {
                try {
                    facade.deleteFailedDownload(each);
                } catch (GenomicsReferenceDataException e) {
                    failures.add(Pair.of(each, e));
                }
            }
            if (failures.size() > 0) {
                // One failure shows an end-user error with its exception. Several failures are
                // joined into one message, for example three failures give the title "Failed to
                // delete 3 downloads" and a body of "Failed to delete" followed by three name:
                // message lines.
                if (failures.size() == 1) {
                    Pair<GenomicsFailedDownload, Exception> pair = failures.iterator().next();
                    GenomicsFailedDownload failedDownload = pair.left();
                    Exception e = pair.right();
                    ClcMessages.showEndUserError(GenomicsFailedDownloadsDialog.this, "Failed to delete", "Failed to delete " + failedDownload.getName() + ": " + e.getMessage(), e, null);
                } else {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    pw.println("Failed to delete");
                    for (Pair<GenomicsFailedDownload, Exception> pair : failures) {
                        GenomicsFailedDownload failedDownload = pair.left();
                        Exception e = pair.right();
                        pw.println(failedDownload.getName() + ": " + e.getMessage());
                    }
                    String msg = sw.toString();
                    ClcMessages.showError(GenomicsFailedDownloadsDialog.this, "Failed to delete " + failures.size() + " downloads", msg);
                }
            }

            // Runs after every delete pass, whether deletions succeeded or failed, so the list is
            // rebuilt from what the facade reports next.
            refresh();
        }

    }

    /**
     * Blocks until the dialog is closed, because the dialog is modal.
     */
    public static void open(Window owner, GenomicsReferenceDataFacade facade, ReferenceDataLocation dataLocation) {
        GenomicsFailedDownloadsDialog dialog = new GenomicsFailedDownloadsDialog(owner, facade, dataLocation);
        dialog.setVisible(true);
    }

}
