/*
 * A local file configuration location whose path argument is read as a preference plugin id rather
 * than a file path. On retrieval, the plugin's stored preference value, when it is a String,
 * becomes the real path handed to LocalFileLocation.
 */
package com.zalvevio.genomics.gis.download.configuration;

import com.zalvevio.api.clc.download.configuration.ConfigurationParser;
import com.zalvevio.api.clc.download.configuration.LocalFileLocation;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.io.Serializable;

public class PreferenceLocalConfigurationLocation<T> extends LocalFileLocation<T> {

	private final WorkbenchManager manager;

	public PreferenceLocalConfigurationLocation(ConfigurationParser<T> parser, String preferenceId, WorkbenchManager manager) {
		// The preference id is passed where the superclass expects its path.
		super(parser, preferenceId, null);
		this.manager = manager;
	}

	@Override
	protected void retrieveFromPath(String path) {
		PreferencePlugin pluginById = manager.getPreferenceManager().getPluginById(path);
		Serializable preferences = pluginById.getPreferences();
		// Non-String preferences, including null, fail the instanceof check, so nothing is
		// retrieved for them.
		if (preferences instanceof String) {
			super.retrieveFromPath((String) preferences);
		}
	}

}
