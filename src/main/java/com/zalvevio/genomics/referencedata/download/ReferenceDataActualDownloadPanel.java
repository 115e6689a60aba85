/*
 * A download progress strip that lays out a progress bar stretched across the first grid column,
 * then each supplied button in its own column to the right, shrunk to a smaller font with tight
 * margins, followed by a 10-pixel strut. The panel starts hidden. setProgress shows it and updates
 * the bar's text and value, and hideProgress hides it again. The InUIThread variants queue those
 * same calls on the Swing event thread, for use from worker threads. record and Memento.restore
 * let a caller snapshot the bar text, value and visibility and put them back later.
 */
package com.zalvevio.genomics.referencedata.download;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Panel showing the progress of a download, followed by the given buttons.
 */
public class ReferenceDataActualDownloadPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The progress range is 0 to 100, and setProgress scales a 0..1 fraction into it.
	 */
	private static final int PROGRESS_MAX = 100;
	private final JProgressBar progressBar = new JProgressBar(0, PROGRESS_MAX);

	public ReferenceDataActualDownloadPanel(Collection<JButton> buttons) {
		progressBar.setStringPainted(true);

		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		add(progressBar, constraints);

		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		for (JButton button : buttons) {
			Font oldFont = button.getFont();
			// Shrinks the font by 2 points, so a 12-point button font becomes 10 points.
			Font newFont = oldFont.deriveFont(oldFont.getSize2D() - 2);
			button.setFont(newFont);
			button.setMargin(new Insets(2, 4, 2, 4));

			// Buttons take columns 1, 2 and so on, to the right of the bar in column 0.
			constraints.gridx++;
			add(button, constraints);
		}
		add(Box.createHorizontalStrut(10), constraints);

		// Stays hidden until the first setProgress call.
		hideProgress();
	}

	@Override
	public Dimension getPreferredSize() {
		// Takes the height from the layout but the width from the parent's current size, so the
		// strip spans its container. Before the panel is added to a parent, it uses the layout
		// size.
		Dimension preferredSize = super.getPreferredSize();
		Container parent = getParent();
		if (parent != null) {
			Dimension parentSize = parent.getSize();
			return new Dimension(parentSize.width, preferredSize.height);
		} else {
			return preferredSize;
		}
	}

	/**
	 * Makes the panel visible and updates the progress bar.
	 */
	public void setProgress(String description, double relativeProgress) {
		if (!isVisible()) {
			setVisible(true);
		}
		progressBar.setString(description);
		// The cast truncates toward zero, so 0.456 becomes 45.
		int progressValue = (int) (PROGRESS_MAX * relativeProgress);
		progressBar.setValue(progressValue);
	}

	public void setProgressInUIThread(final String description, final double relativeProgress) {
		// invokeLater queues the update on the event thread in call order and returns at once.
		SwingUtilities.invokeLater(() -> setProgress(description, relativeProgress));
	}

	public void hideProgress() {
		boolean visible = isVisible();
		if (visible) {
			setVisible(false);
		}
	}

	public void hideProgressInUIThread() {
		SwingUtilities.invokeLater(this::hideProgress);
	}

	public Memento record() {
		return new Memento(this);
	}

	/** Recorded state of the progress panel. */
	public static class Memento {
		private final String description;
		private final int value;
		private final boolean visible;

		/** Records visible state of the panel. */
		private Memento(ReferenceDataActualDownloadPanel panel) {
			description = panel.progressBar.getString();
			value = panel.progressBar.getValue();
			visible = panel.isVisible();
		}

		/** Recreates the state recorded. */
		public void restore(ReferenceDataActualDownloadPanel panel) {
			panel.progressBar.setString(description);
			panel.progressBar.setValue(value);
			panel.setVisible(visible);
		}
	}
}
