/*
 * Holds two reference-data settings, a base URL and the location that server-side downloads go
 * through, and shows them on a preferences panel. The framework persists them through
 * getPreferences and setPreferences as a State map under two string keys. updateUI copies the
 * fields into the widgets and records the URL it shows, savePreferences validates the widgets and
 * copies them back, and restartRequired compares the text field with that recorded URL. The static
 * getters find the registered instance by CLASS_KEY and read its persisted map, falling back to
 * the defaults. getPreferenceView must run before updateUI, because the combo box is only created
 * there.
 */
package com.zalvevio.genomics.plugins;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.State;
import com.zalvevio.api.free.framework.preferences.PreferenceConstants;
import com.zalvevio.api.free.framework.preferences.PreferenceGroup;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.progene.blast3.action.NcbiBlastPreferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ReferenceDataPreferencesPlugin extends PreferencePlugin {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataPreferencesPlugin.class);
	public static final String CLASS_KEY = "reference_data_preferences";
	private static final String REFERENCE_DATA_URL_KEY = "referencedataurl";
	private static final String DEFAULT_REFERENCE_DATA_URL = "http://refdata.example";
	private static final ReferenceDownloaderLocation DEFAULT_SERVER_DOWNLOADER_LOCATION = ReferenceDownloaderLocation.SERVER;
	private static final String SERVER_DOWNLOADER_LOCATION_KEY = "serverdownloaderlocation";
	public static final String PLUGIN_GROUP = "genomics";
	private final JLabel urlLabel = new JLabel("URL to use (requires restart):");
	private JTextField urlField = new JTextField();
	/**
	 * The committed URL; it changes only in setPreferences or after a save passes validation.
	 */
	private String url = DEFAULT_REFERENCE_DATA_URL;
	/**
	 * The URL shown when updateUI last ran, which restartRequired uses as its baseline.
	 */
	private String originalUrl = DEFAULT_REFERENCE_DATA_URL;
	private JComboBox<ReferenceDownloaderLocation> serverDownloaderLocationCombo;
	private ReferenceDownloaderLocation serverDownloaderLocation = DEFAULT_SERVER_DOWNLOADER_LOCATION;
	private JPanel prefPanel = null;

	@Override
	public Serializable getPreferences() {
		State map = new State();
		map.put(REFERENCE_DATA_URL_KEY, url);
		map.put(SERVER_DOWNLOADER_LOCATION_KEY, serverDownloaderLocation.getAsString());
		return map.asSerializable();
	}

	@Override
	public void setPreferences(Serializable preferences) {
		// Input that is not a map is ignored, and each key is applied only when present, so a
		// missing key keeps the current value.
		if (preferences != null && preferences instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) preferences;
			String urlInPref = (String) map.get(REFERENCE_DATA_URL_KEY);
			if (urlInPref != null) {
				url = urlInPref;
			}
			String serverDlLocation = (String) map.get(SERVER_DOWNLOADER_LOCATION_KEY);
			if (serverDlLocation != null) {
				try {
					// An unknown string throws IllegalArgumentException, which is logged here, and
					// the previous location is kept.
					this.serverDownloaderLocation = ReferenceDownloaderLocation.getFromString(serverDlLocation);
				} catch (IllegalArgumentException e) {
					LOGGER.warn("Unsupported server-downloader-location " + serverDlLocation);
				}
			}
		}
	}

	@Override
	public double getVersion() {
		return 1.0;
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	@Override
	public String getName() {
		return "Reference Data";
	}

	@Override
	public JComponent getPreferenceView() {
		if (prefPanel == null) {
			// Replaces the text field made at construction, so the field on the panel is the one
			// that savePreferences and restartRequired read.
			urlField = new JTextField();
			prefPanel = new JPanel();
			prefPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.ipadx = 3;
			prefPanel.add(urlLabel, gbc);
			gbc.gridx++;
			prefPanel.add(urlField, gbc);
			urlField.setColumns(25);
			gbc.gridx = 0;
			gbc.gridy++;
			prefPanel.add(new JLabel("Download to CLC Server via"), gbc);
			gbc.gridx++;
			// The combo offers every location returned by getAll, in that collection's order.
			Collection<ReferenceDownloaderLocation> all = ReferenceDownloaderLocation.getAll();
			ReferenceDownloaderLocation[] array = all.toArray(new ReferenceDownloaderLocation[all.size()]);
			serverDownloaderLocationCombo = new JComboBox<>(array);
			serverDownloaderLocationCombo
					.setToolTipText("Downloading via the CLC Genomics Server requires that it has appropriate network access");
			prefPanel.add(serverDownloaderLocationCombo, gbc);
			gbc.gridx = 0;
			gbc.gridy++;

			// The restart warning gets its own row, spanning four columns and stretched
			// horizontally.
			gbc.gridwidth = 4;
			gbc.insets = new Insets(5, 5, 20, 20);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			JLabel restartWarning = new JLabel("You have to restart the application for these changes to take effect...",
					SwingConstants.CENTER);
			restartWarning.setAlignmentX(JComponent.CENTER_ALIGNMENT);
			prefPanel.add(restartWarning, gbc);
		}
		return prefPanel;
	}

	public static String getReferenceDataUrl() {
		String path = "";
		PreferencePlugin pluginById = getPlugin();
		// With no instance registered under CLASS_KEY, the default URL is returned without reading
		// any state.
		if (pluginById == null) {
			return ReferenceDataPreferencesPlugin.DEFAULT_REFERENCE_DATA_URL;
		}
		State map = State.fromSerializable(pluginById.getPreferences());
		path = (String) map.get(REFERENCE_DATA_URL_KEY, String.class,
				ReferenceDataPreferencesPlugin.DEFAULT_REFERENCE_DATA_URL);
		// Drops one trailing slash so callers can append paths, e.g. "a/b/" becomes "a/b" but
		// "a//" only becomes "a/".
		return StringUtils.removeEnd(path, "/");
	}

	public static ReferenceDownloaderLocation getServerReferenceDownloaderLocation() {
		PreferencePlugin plugin = getPlugin();
		if (plugin == null) {
			return DEFAULT_SERVER_DOWNLOADER_LOCATION;
		}
		State map = State.fromSerializable(plugin.getPreferences());
		// No default is given here, so a missing or unparsable value falls through to the default
		// location at the end.
		String serverDlLocation = (String) map.get(SERVER_DOWNLOADER_LOCATION_KEY, String.class);
		if (serverDlLocation != null) {
			try {
				return ReferenceDownloaderLocation.getFromString(serverDlLocation);
			} catch (IllegalArgumentException e) {
				// Falls back to the default below
			}
		}
		return DEFAULT_SERVER_DOWNLOADER_LOCATION;
	}

	private static PreferencePlugin getPlugin() {
		return WorkbenchManager.getSharedInstance().getPreferenceManager().getPluginById(CLASS_KEY);
	}

	@Override
	public void updateUI() {
		urlField.setText(url);
		// Resets the baseline so restartRequired reports only edits made after the panel was
		// filled.
		originalUrl = url;

		serverDownloaderLocationCombo.setSelectedItem(serverDownloaderLocation);
	}

	@Override
	public PreferenceGroup getGroup() {
		return PreferenceConstants.ADVANCED;
	}

	@Override
	public boolean savePreferences() {
		if (urlField != null) {
			String urlTmp = urlField.getText();
			// On an invalid URL a warning is shown and false is returned before either field is
			// stored, so the location choice is not saved either.
			if (!NcbiBlastPreferences.validateUrl(urlTmp)) {
				StringBuilder b = new StringBuilder();
				b.append(getName() + ":\n");
				b.append(urlField.getText() + " is not a valid URL");
				ClcMessages.showWarning(prefPanel, b.toString(), "Invalid URL");
				return false;
			}
			url = urlTmp;
		}

		// The combo is null when the view was never built; the stored location is then kept.
		if (serverDownloaderLocationCombo != null) {
			this.serverDownloaderLocation = (ReferenceDownloaderLocation) serverDownloaderLocationCombo
					.getSelectedItem();
		}
		return true;
	}

	@Override
	public boolean restartRequired() {
		// Only a URL change asks for a restart; a changed download location does not.
		String newUrl = urlField.getText();
		if (!newUrl.equals(originalUrl)) {
			return true;
		}
		return false;
	}
}
