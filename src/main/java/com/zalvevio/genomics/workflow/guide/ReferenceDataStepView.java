/*
 * Builds a wizard-step panel with one download button per acquire option from the model, and
 * fetches reference data elements in the background when a button is pressed. Pressing a button
 * disables it and starts a thread that calls acquireElements on the model's reference data set.
 * That thread then polls the returned handle every 500 ms and posts each description and fraction
 * to the progress bar on the Swing event thread. The callback's onDone stops the polling, hides
 * the bar and asks the model to recheck what is acquired. On failures it also restores the button
 * and shows an error naming each failed element's role and message.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.refdata.ReferenceDataDownloadErrors;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireProgress;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireHandle;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireResult;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;

public class ReferenceDataStepView extends ClcWizardStepView {
    /**
     * updateProgress multiplies the relative progress by this, so a fraction of 0.37 sets the bar
     * to 37 on its 0 to 100 range.
     */
    private static final int PROGRESS_SCALE = 100;
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataStepView.class);
    /**
     * Width in pixels of the horizontal strut placed between two adjacent acquire buttons.
     */
    public static final int ACQUIRE_BUTTONS_DISTANCE = 10;

    /**
     * Root component returned by getUI; every row is stacked in column 0 of this GridBagLayout.
     */
    private final JPanel viewPanel = new JPanel(new GridBagLayout());
    private final JLabel preambleComponent;
    /**
     * Holds the acquire buttons; updateUI clears and refills it on each call.
     */
    private final JPanel acquirePanel;
    private final JProgressBar progressBar;

    public ReferenceDataStepView(AbstractReferenceDataStepModel model) {
        super(model);
        String preamble = model.describeAcquireDataSet();

        GridBagConstraints constraints = new GridBagConstraints();

        // All rows share column 0 and stretch horizontally at full width; gridy is incremented
        // before each further row is added.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        viewPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        preambleComponent = new JLabel(preamble);
        viewPanel.add(preambleComponent, constraints);

        constraints.gridy++;
        Component verticalSpacer = Box.createVerticalStrut(20);
        viewPanel.add(verticalSpacer, constraints);

        constraints.gridy++;
        acquirePanel = new StandardLayout();
        viewPanel.add(acquirePanel, constraints);

        constraints.gridy++;
        Component verticalFiller = Box.createVerticalBox();
        // The filler row takes all the extra vertical weight, so spare height collects here and
        // pushes the progress bar to the bottom.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        viewPanel.add(verticalFiller, constraints);

        constraints.gridy++;
        // Reset so the progress bar row gets its preferred height rather than a share of the spare
        // space.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        progressBar = new JProgressBar(0, PROGRESS_SCALE);
        progressBar.setStringPainted(true);
        viewPanel.add(progressBar, constraints);
        
        // The bar stays hidden until the first updateProgress call makes it visible.
        hideProgressBar();
    }

    @Override
    public AbstractReferenceDataStepModel getModel() {
        // The constructor hands an AbstractReferenceDataStepModel to the superclass, and this cast
        // relies on it.
        return (AbstractReferenceDataStepModel)super.getModel();
    }

    public boolean commit() {
        // The step holds no input to save, so committing it never blocks.
        return true;
    }

    public void updateUI() {
        AbstractReferenceDataStepModel model = getModel();

        String preamble = model.describeAcquireDataSet();
        preambleComponent.setText(preamble);

        // Old buttons are removed first, so repeated calls replace the buttons rather than
        // accumulate them.
        acquirePanel.removeAll();
        AbstractReferenceDataStepModel.AcquireOptions acquireOptions = model.getAcquireOptions();

        for (ReferenceDataAcquireOption option : acquireOptions) {
            JButton button = new AcquireButton(option);
            button.setMnemonic(KeyEvent.VK_D);
            // An option's button is enabled only when acquireOptions.isForNotAvailable returns
            // true for it.
            boolean enabled = acquireOptions.isForNotAvailable(option);
            button.setEnabled(enabled);

            // Struts go only between buttons, never before the first, so three options give
            // button, strut, button, strut, button.
            if (acquirePanel.getComponentCount() > 0) {
                acquirePanel.add(Box.createHorizontalStrut(ACQUIRE_BUTTONS_DISTANCE));
            }
            acquirePanel.add(button);
        }

        // Components changed after the panel was shown need revalidate and repaint to be laid out
        // and drawn again.
        viewPanel.revalidate();
        viewPanel.repaint();
    }

    public JComponent getUI() {
        return viewPanel;
    }

    public void updateProgress(String description, double relativeProgress) {
    	if (!progressBar.isVisible())
    		progressBar.setVisible(true);
        progressBar.setString(description);
        // The cast truncates, so 0.999 shows as 99 rather than 100.
        progressBar.setValue((int)(PROGRESS_SCALE * relativeProgress));
    }

    public void hideProgressBar() {
        progressBar.setVisible(false);
    }

    private void updateAcquireStatus() {
        // Called after a download ends or fails, so the model's view of what is acquired matches
        // what actually arrived.
        getModel().recheckAcquired();
    }

    private void showError(String message) {
        ClcMessages.showError(viewPanel, "Download failed", message);
    }

    private void showException(Exception e) {
		ReferenceDataDownloadErrors.showDownloadError(viewPanel, e);
	}

	/**
	 * Keeps its option so restore can put back the original caption after a failed download.
	 */
	private class AcquireButton extends JButton {
        private static final long serialVersionUID = 1L;
		private final ReferenceDataAcquireOption acquireOption;

        public AcquireButton(ReferenceDataAcquireOption acquireOption) {
            super(acquireOption.getDescription());
            this.acquireOption = acquireOption;
            addActionListener(new AcquireButtonListener());
        }

        public void restore() {
            setText(acquireOption.getDescription());
            setEnabled(true);
        }

        private class AcquireButtonListener implements ActionListener {
			@Override
            public void actionPerformed(ActionEvent e) {
                // The button is disabled while its download runs, so it cannot start a second
                // acquisition of the same option.
                setText(acquireOption.getInProgressDescription());
                setEnabled(false);
                // Acquisition and polling run off the event thread because run blocks in the
                // acquire call and in sleep.
                Thread thread = new Thread(new AcquireRunnable(acquireOption, AcquireButton.this), "qiaseq-ref-data");
                thread.start();
            }
        }
    }

    /**
     * Carries out one acquisition: it starts it, then polls its progress until the callback clears
     * keepAlive.
     */
    private class AcquireRunnable implements Runnable {

        private final ReferenceDataAcquireOption acquireOption;
        private final AcquireButton button;
        /**
         * Cleared by AcquireCallback.onDone; the polling loop in run stops at its next check.
         */
        private boolean keepAlive = true;

        public AcquireRunnable(ReferenceDataAcquireOption acquireOption, AcquireButton button) {
            this.acquireOption = acquireOption;
            this.button = button;
        }

		@Override
        public void run() {
            final ReferenceDataSetAcquireHandle handle;
            double previousRelativeProgress;
            try {
            	// The elements to fetch come from the model, so only those it reports as relevant
            	// are requested for the chosen option.
            	AbstractReferenceDataStepModel mdl = getModel();
            	ReferenceDataSet referenceDataSet = mdl.getReferenceDataSet();
            	Collection<? extends ReferenceDataElement> relevantElements = mdl.getRelevantElements();
            	handle = referenceDataSet.acquireElements(acquireOption, relevantElements,  new AcquireCallback(), NullActivity.INSTANCE);
            	// The last reported fraction, reused to keep the bar in place if a later poll
            	// fails.
            	previousRelativeProgress = 0;
            } catch (ReferenceDataAcquireException e) {
				// On a failed start, all UI work is posted to the event thread: the button is
				// restored, the bar hidden, the status rechecked, and the error shown.
				SwingUtilities.invokeLater(() -> {
						button.restore();
						hideProgressBar();
						updateAcquireStatus();
						showException(e);
				});
				return;
			}

            // Each pass reads the progress, posts it to the event thread, and sleeps 500 ms, until
            // onDone clears keepAlive.
            while (keepAlive) {
            	ReferenceDataAcquireProgress progress;
                try {
					progress = handle.getProgress();
				} catch (ReferenceDataAcquireException e) {
					String msg = "Error getting progress";
					LOGGER.warn("Failed to poll for progress", e);
					// A failed poll ends polling, showing the message at the last known fraction;
					// the bar stays visible.
					updateProgressInUIThread(msg, previousRelativeProgress);
					return;
				}
                
                String description = progress.getDescription();
                double relativeProgress = progress.getProgress();
                
                updateProgressInUIThread(description, relativeProgress);
                previousRelativeProgress = relativeProgress;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop carries on with its next poll.
                    LOGGER.debug("Interrupted", e);
                }
            }
        }

        /**
         * Swing components are touched only on the event thread, so each update is posted with
         * invokeLater.
         */
        private void updateProgressInUIThread(String description, double relativeProgress) {
            Runnable runnable = new UpdateProgressRunnable(description, relativeProgress);
            SwingUtilities.invokeLater(runnable);
        }

        /**
         * Captures the values at posting time, so the queued task shows that snapshot even if
         * later polls have moved on.
         */
        private class UpdateProgressRunnable implements Runnable {

            private final String description;
            private final double relativeProgress;

            public UpdateProgressRunnable(String description, double relativeProgress) {
                this.description = description;
                this.relativeProgress = relativeProgress;
            }

            public void run() {
                updateProgress(description, relativeProgress);
            }
        }

        private class AcquireCallback implements ReferenceDataSetAcquireCallback {

			@Override
			public void onDone(ReferenceDataSetAcquireResult result) {
				// Stops the polling loop in run.
				keepAlive = false;
                // The bar is hidden and the status rechecked whether or not any element failed.
                SwingUtilities.invokeLater(() -> {
						hideProgressBar();
						updateAcquireStatus();
				});

				// If errors, display them
				Collection<? extends ReferenceDataElement> failed = result.getFailed();
				// For two failures with roles A and B this builds "Failed to download 2 elements:
				// A: m1; B: m2; ".
				if (failed.size()>0) {
					final StringBuilder sb = new StringBuilder();
					if (failed.size()>1) {
						sb.append("Failed to download " + failed.size() + " elements: ");
					} else {
						sb.append("Failed to download one element: ");
					}
					for (ReferenceDataElement element : failed) {
						sb.append(element.getRole()+": ");
						String failedMessage = result.getFailureMessageFor(element);
						sb.append(failedMessage).append("; ");
					}
					String message = sb.toString();
					// Only on failure is the button re-enabled here; on full success it keeps its
					// disabled in-progress state.
					SwingUtilities.invokeLater(() -> {
							button.restore();
							showError(message);
					});
				}
			}
        }
    }
}
