/*
 * Opens a reference data manager dialog on a given contribution, then hands navigation inside it
 * to a strategy. The contribution is selected on the event thread, and a separate "start-rdm"
 * thread polls the strategy for readiness so the event thread stays free while the dialog loads.
 * When ready, or after 10 seconds, control returns to the event thread to either navigate or
 * report the timeout.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;

import javax.swing.SwingUtilities;

public class ReferenceDataManagerNavigationTools {


    public static void showAndNavigateToDialog(ReferenceDataManagerDialog rdmDialog,
                                               ReferenceDataManagerContribution dataManagerContribution,
                                               NavigateToDialogStrategy navigateToDialogStrategy) {

        SwingUtilities.invokeLater(() -> {
            rdmDialog.selectContribution(dataManagerContribution);
            // Polling runs off the event thread because it blocks for up to 10 seconds.
            Thread t = new Thread(() -> {
                waitForSelectionAndThenProceed(rdmDialog, navigateToDialogStrategy);
            }, "start-rdm");
            t.start();
        });

        rdmDialog.setDontNavigateWhenLoaded();
        rdmDialog.setVisible(true);
    }


    private static void waitForSelectionAndThenProceed(ReferenceDataManagerDialog rdmDialog, NavigateToDialogStrategy strategy) {
        final long maxTime = 10_000; // 10 sec.

        final long start = System.currentTimeMillis();
        // Polls without pausing; the first ready result queues navigation on the event thread and
        // ends the thread.
        while ((System.currentTimeMillis() - start) < maxTime) {
            if (strategy.isNavigateToReady()) {
                SwingUtilities.invokeLater(() -> {
                    strategy.proceedAfterNavigateTo();
                });
                return;
            }
        }
        // Reached only when 10 seconds pass without the strategy reporting readiness.
        SwingUtilities.invokeLater(() -> {
            strategy.navigateToTimedOut();
        });
    }

    /**
     * isNavigateToReady is called from the polling thread; the other two methods run on the event
     * thread.
     */
    public interface NavigateToDialogStrategy {

        boolean isNavigateToReady();

        void proceedAfterNavigateTo();

        default void navigateToTimedOut() {
        }
    }

}
