/*
 * Keeps the BaseSpace regional instance ID and optional custom app client ID and secret as a
 * preference page in the advanced group. Stored values come in through setPreferences and go out
 * through getPreferences as a string map. getPreferenceView builds the Swing fields once. updateUI
 * then copies the state into those fields, and savePreferences reads them back, trims them and
 * checks them. Because both methods use the fields, getPreferenceView must run before either one.
 * The static getters find the registered instance by its class key and fall back to null or to
 * built-in defaults when nothing is stored.
 */
package com.zalvevio.genomics.basespace;

import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.clc.gui.GridBagConstraintsBuilder;
import com.zalvevio.api.clc.gui.events.AnyChangeDocumentListener;
import com.zalvevio.api.free.framework.preferences.PreferenceConstants;
import com.zalvevio.api.free.framework.preferences.PreferenceGroup;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A preference page for BaseSpace specific preferences
 *
 */
public class BaseSpacePreferencePlugin extends PreferencePlugin {

	/**
	 * Tooltip on the regional instance field, listing the instance IDs a user can enter in place
	 * of the default region.
	 */
	private static final String REGION_INSTANCE_TOOLTIP =
			"<html>Leave empty to use the default BaseSpace region (USA)<p>"
					+ "Other instance IDs:<br><table border=\"1\">"
					+ "<tr><th>ID</th><th>Region</th></tr>"
					+ "<tr><td>EUC1</td><td>Europe</td></tr>"
					+ "<tr><td>EUW2</td><td>UK</td></tr>"
					+ "<tr><td>APS2</td><td>Australia</td></tr>"
					+ "<tr><td>CAC1</td><td>Canada</td></tr>"
					+ "</table></html>";

	/**
	 * The same key names this plugin and is used by the static getters to look it up in the
	 * preference manager.
	 */
	private static final String CLASS_KEY = "basespace_conf";

	/**
	 * Keys of the stored map; renaming one makes values stored under the old name read back as
	 * null.
	 */
	private static final String KEY_REGIONAL_INSTANCE_ID = "regional_instance_id";
	private static final String KEY_CLIENT_SECRET = "client_secret";
	private static final String KEY_CLIENT_ID = "client_id";

	// state
	private String regionalInstanceId;
	/**
	 * Null until setPreferences or savePreferences assigns them; updateUI and the static getters
	 * treat null as not set.
	 */
	private String clientSecret;
	private String clientId;

	// views
	private JPanel panel;
	private JTextField regionalInstanceField;
	private JTextField clientIdField;
	private JTextField clientSecretField;

	@Override
	public double getVersion() {
		return 1;
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	@Override
	public String getName() {
		return "BaseSpace configuration";
	}

	@Override
	public Serializable getPreferences() {
		// HashMap accepts null values, so fields that were never set are stored as null entries.
		Map<String, String> map = new HashMap<>();
		map.put(KEY_REGIONAL_INSTANCE_ID, regionalInstanceId);
		map.put(KEY_CLIENT_SECRET, clientSecret);
		map.put(KEY_CLIENT_ID, clientId);
		return (Serializable) map;
	}

	@Override
	public void setPreferences(Serializable preferences) {
		// Unchecked cast that expects the map written by getPreferences; a missing key leaves the
		// matching field null.
		Map<String, String> map = (Map<String, String>) preferences;
		regionalInstanceId = map.get(KEY_REGIONAL_INSTANCE_ID);
		clientSecret = map.get(KEY_CLIENT_SECRET);
		clientId = map.get(KEY_CLIENT_ID);
	}

	@Override
	public JComponent getPreferenceView() {
		// Built only once, so later calls return the same panel and fields, and text entered
		// earlier is kept.
		if (panel == null) {
			panel = new JPanel(new GridBagLayout());
			final GridBagConstraintsBuilder builder =
					new GridBagConstraintsBuilder(GridBagConstraints.RELATIVE, 0).anchorLineStart()
							.insets(0, 0, 4, 4);

			JPanel regionPanel = new JPanel(new BorderLayout(4, 0));
			regionPanel.add(new JLabel("Illumina regional instance ID:"), BorderLayout.BEFORE_LINE_BEGINS);
			regionalInstanceField = new JTextField();
			regionalInstanceField.setColumns(30);
			regionalInstanceField.setToolTipText(REGION_INSTANCE_TOOLTIP);
			regionPanel.add(regionalInstanceField, BorderLayout.CENTER);
			panel.add(regionPanel, builder.reuseIncrY().width(GridBagConstraints.REMAINDER).build());

			JLabel message = new JLabel("<html>Custom BaseSpace App credentials<br>"
					+ "Leave empty to use default BaseSpace configuration</html>");
			// Sets the first wording from whatever the region field holds now, before any change
			// event fires.
			updateLabel(message);
			// Every edit of the region field runs isDefaultRegion again, so the hint switches as
			// the user types.
			regionalInstanceField.getDocument().addDocumentListener(new AnyChangeDocumentListener() {

				@Override
				protected void update() {
					updateLabel(message);
				}
			});
			panel.add(message, builder.reuseIncrY().build());

			// Width 1 from here on, so each label shares its row with its text field instead of
			// filling the row.
			builder.reuseIncrY().width(1);
			JLabel clientIdLabel = new JLabel("Client ID:");
			panel.add(clientIdLabel, builder.build());

			clientIdField = new JTextField();
			clientIdField.setColumns(30);
			// Only the field column gets horizontal weight, so extra width goes to the text fields
			// and not the labels.
			panel.add(clientIdField, builder.reuse().weightx(1).build());

			JLabel clientSecretLabel = new JLabel("Client secret:");
			panel.add(clientSecretLabel, builder.reuseIncrY().weightx(0).build());

			clientSecretField = new JTextField();
			clientSecretField.setColumns(30);
			panel.add(clientSecretField, builder.reuse().weightx(1).build());
		}
		return panel;
	}

	private void updateLabel(JLabel message) {
		// The two texts differ only in their second line: empty credentials are allowed for the
		// default region and required for any other.
		if (BaseSpaceConnectorTools.isDefaultRegion(regionalInstanceField.getText())) {
			message.setText("<html>Custom BaseSpace App credentials<br>"
					+ "Leave empty to use default BaseSpace configuration</html>");
		} else {
			message.setText("<html>Custom BaseSpace App credentials<br>"
					+ "Must be set when using a nondefault regional BaseSpace instance</html>");
		}
	}

	@Override
	public PreferenceGroup getGroup() {
		return PreferenceConstants.ADVANCED;
	}

	@Override
	protected boolean savePreferences() {
		// Trimmed values go into the state before validation, so they are kept even when the check
		// below returns false.
		regionalInstanceId = regionalInstanceField.getText().trim();
		clientSecret = clientSecretField.getText().trim();
		clientId = clientIdField.getText().trim();

		// Validate configuration made
		// A nondefault regional BaseSpace instance must be configured
		// with its own client ID and secret.

		if (!BaseSpaceConnectorTools.isDefaultRegion(regionalInstanceId)) {
			// Because the values are trimmed, text made only of spaces counts as blank here.
			if (clientSecret.isBlank() || clientId.isBlank()) {
				ClcMessages.showWarning(panel,
						"BaseSpace Client ID and secret must be set when " + "using a nondefault regional BaseSpace instance",
						"Invalid BaseSpace settings");
				return false;
			}
		}

		return true;
	}

	@Override
	public void updateUI() {
		// A null stored value leaves the field's current text unchanged instead of clearing it.
		if (regionalInstanceId != null) {
			regionalInstanceField.setText(regionalInstanceId);
		}
		if (clientId != null) {
			clientIdField.setText(clientId);
		}
		if (clientSecret != null) {
			clientSecretField.setText(clientSecret);
		}
	}

	/**
	 * <p>
	 * Get the regional instance ID in lower case. Returns null if no regional
	 * instance ID has been stored
	 * 
	 * @param manager the workbench manager
	 * @return the regional instance ID
	 */
	public static String getRegionalInstanceId(WorkbenchManager manager) {
		// Returns null when no plugin is registered under this key; the cast assumes any plugin
		// found there is this class.
		BaseSpacePreferencePlugin prefs = (BaseSpacePreferencePlugin) manager.getPreferenceManager()
				.getPluginById(CLASS_KEY);
		if (prefs != null && !Null.isEmpty(prefs.regionalInstanceId)) {
			// Locale.US makes the lower-casing give the same result under any default locale.
			return prefs.regionalInstanceId.toLowerCase(Locale.US);
		}
		return null;
	}

	/**
	 * Get the stored client secret. If no client secret has been stored, the default
	 * client secret will be returned
	 * 
	 * @param manager the workbench manager
	 * @return the client secret
	 */
	public static String getClientSecret(WorkbenchManager manager) {
		BaseSpacePreferencePlugin prefs = (BaseSpacePreferencePlugin) manager.getPreferenceManager()
				.getPluginById(CLASS_KEY);
		if (prefs != null && !Null.isEmpty(prefs.clientSecret)) {
			return prefs.clientSecret;
		}
		// An empty or missing stored secret falls back to the built-in constant, so callers never
		// get null.
		return BaseSpaceConstants.CLIENT_SECRET;
	}

	/**
	 * Get the stored client ID. If no client ID has been stored, the default client
	 * ID will be returned
	 * 
	 * @param manager the workbench manager
	 * @return the client ID
	 */
	public static String getClientId(WorkbenchManager manager) {
		BaseSpacePreferencePlugin prefs = (BaseSpacePreferencePlugin) manager.getPreferenceManager()
				.getPluginById(CLASS_KEY);
		if (prefs != null && !Null.isEmpty(prefs.clientId)) {
			return prefs.clientId;
		}
		return BaseSpaceConstants.CLIENT_ID;
	}
}
