package com.zalvevio.genomics.referencedata.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.ReferenceDialogComponentBase;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.plugins.actions.PreferenceAction;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel that offers a small note to the user stating how the reference data will be downloaded,
 * along with a link for opening preferences for the user to change this.
 */
public class ReferenceDownloaderLocationNote extends JPanel {
	private static final long serialVersionUID = 1;

	/**
	 * Notified in registration order, and only when the preference value actually changes.
	 */
	private final Collection<Listener> listeners = new ArrayList<>();

	private final ReferenceDataLocation dataLocation;

	private JTextArea explanationLabel;

	/**
	 * Creates a new note that displays how reference data is downloaded.
	 * @param dataLocation Where the reference data set will be downloaded to.
	 */
	public ReferenceDownloaderLocationNote(ReferenceDataLocation dataLocation) {
		this.dataLocation = dataLocation;

		setBackground(ReferenceDialogComponentBase.BACKGROUND_COLOR);
		setLayout(new BorderLayout());

		// The text reflects the preference at construction and is refreshed only when the
		// Preferences link changes it.
		ReferenceDownloaderLocation downloaderLocation = getDownloaderLocation();
		String explanation = explain(downloaderLocation);
		explanationLabel = ReferenceDataUIUtils.createMultiLineLabel(explanation);
		add(explanationLabel, BorderLayout.CENTER);

		// A single ellipsis character, not three dots.
		String horizontalEllipsis = "\u2026";
		HyperLinkLabel label = new HyperLinkLabel("Preferences" + horizontalEllipsis, new OpenPreferencesRunnable());
		add(label, BorderLayout.EAST);
	}

	/**
	 * Adds a new listener to this panel, which will get notified if the user changes the preference setting
	 * regarding how the reference data is downloaded.
	 * @param listener Listener to add.
	 */
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	private void updateExplanation() {
		ReferenceDownloaderLocation downloaderLocation = getDownloaderLocation();
		String explanation = explain(downloaderLocation);
		explanationLabel.setText(explanation);
	}

	private ReferenceDownloaderLocation getDownloaderLocation() {
		return ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation(dataLocation);
	}

	private class OpenPreferencesRunnable implements Runnable {
		@Override
		public void run() {
			// The location is read before and after opening preferences; only a different value
			// refreshes the text and notifies listeners, so leaving it unchanged fires nothing.
			ReferenceDownloaderLocation before = getDownloaderLocation();
			PreferenceAction.openPreferencesFor("reference_data_preferences");
			ReferenceDownloaderLocation after = getDownloaderLocation();
			if (after != before) {
				updateExplanation();
				for (Listener listener : listeners) {
					listener.onDownloaderLocationChanged(after);
				}
			}
		}
	}

	/**
	 * Listener for downloader location changes.
	 */
	public interface Listener {
		/**
		 * Event handler when the user has changed how reference data is downloaded.
		 * @param downloaderLocation The new downloader location.
		 */
		void onDownloaderLocationChanged(ReferenceDownloaderLocation downloaderLocation);
	}

	/**
	 * Every location constant needs a case here, or building the note throws
	 * UnexpectedEnumException.
	 */
	private static String explain(ReferenceDownloaderLocation downloaderLocation) {
		switch (downloaderLocation) {
			case WORKBENCH:
				return "Reference data will be downloaded via the Workbench to the CLC Genomics Server.";
			case SERVER:
				return "Reference data will be downloaded directly to the CLC Genomics Server.";
			default:
				throw new UnexpectedEnumException(downloaderLocation);
		}
	}

	/**
	 * Determine if this panel is applicable for displaying to the user.
	 * @param rdl Location for data where the note may or may not be shown.
	 * @return Whether the note should be shown to the user.
	 */
	public static boolean isApplicable(ReferenceDataLocation rdl) {
		// Local data is always downloaded by the workbench, so no note is shown; cloud locations
		// throw rather than returning false.
		switch (rdl) {
			case LOCAL:
				return false;
			case SERVER:
				ReferenceDownloaderLocationProvider.assertServerDownloaderLocationInPreferences();
				return true;
			case CLOUD_FROM_LOCAL:
			case CLOUD_FROM_SERVER:
				throw new CloudNotExpectedException(rdl);
			default:
				throw new UnexpectedEnumException(rdl);
		}
	}
}
