/*
 * Keeps the read mapper's reference index cache size in MB, persisted as an Integer under one key,
 * and passes every accepted size to ReferencesIndexCacheTools in bytes. setPreferences and
 * savePreferences both go through setCacheSize, so the stored value and the tool's limit stay in
 * step. savePreferences also asks the tool to clean up excess temp space when the size changed.
 * Every spinner change marks the plugin dirty. getPreferenceView must run before updateUI or
 * savePreferences, as both use the spinner it creates.
 */
package com.zalvevio.genomics.preferences;

import com.zalvevio.api.base.util.State;
import com.zalvevio.api.free.framework.preferences.PreferenceConstants;
import com.zalvevio.api.free.framework.preferences.PreferenceGroup;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.gui.ClcSpinner;
import com.zalvevio.api.genomics.base.algo.readmapping.indexcache.ReferencesIndexCacheTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MappingReferenceIndexCachePreference extends PreferencePlugin {
	public static final String PLUGIN_GROUP = "genomics";
	public static final String CLASS_KEY = "MappingReferenceIndexCachePreference";
	private static final String KEY_MAPPING_REFERENCE_CACHE_SIZE = "MAPPING_REFERENCE_CACHE_SIZE";

	private JLabel cacheSizeLabel;
	private ClcSpinner cacheSizeSpinner;
	private JPanel prefPanel;
	private JLabel cacheSizeUnit;

	/**
	 * The default is 16 * 1024 = 16384 MB.
	 */
	private Integer cacheSize = 16*1024;

	@Override
	public Serializable getPreferences() {
		State state = new State();

		state.put(KEY_MAPPING_REFERENCE_CACHE_SIZE, cacheSize);
		return state.asSerializable();
	}

	private Integer getCacheSizeInMB() {
		return cacheSize;
	}

	/**
	 * A null size is ignored. The long multiplication keeps large values from overflowing, e.g.
	 * 16384 MB becomes 17179869184 bytes.
	 */
	private void setCacheSize(Integer sizeInMB) {
		if(sizeInMB != null) {
			this.cacheSize = sizeInMB;
			ReferencesIndexCacheTools.setCacheSizeInBytes(sizeInMB*1024L*1024L);
		}
	}

	@Override
	public void setPreferences(Serializable preferences) {
		if (preferences != null) {
			State state = State.fromSerializable(preferences);

			// A null result leaves the current size and the tool's limit unchanged.
			setCacheSize((Integer) state.get(KEY_MAPPING_REFERENCE_CACHE_SIZE, Integer.class));
		}
	}

	@Override
	public double getVersion() {
		return 1.0;
	}

	@Override
	public String getClassKey() {
		return "pref_mapping_reference_index_cache";
	}

	@Override
	public String getName() {
		return "Read Mapper";
	}

	@Override
	public JComponent getPreferenceView() {
		if (prefPanel == null) {
			 cacheSizeLabel = new JLabel("Read Mapper reference cache size:");
			 cacheSizeSpinner = new ClcSpinner(
					 new SpinnerNumberModel(cacheSize.intValue(), 0, Integer.MAX_VALUE, 1024));
			 cacheSizeSpinner.setColumns(8);
			 cacheSizeSpinner.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					setDirty(true);
				}
			});
			 cacheSizeSpinner.setToolTipText("The amount of disk space in the system temp folder which the read mapper is allowed keep already created indexes for the read mapper.");
			 cacheSizeUnit = new JLabel("MB");
		
			 prefPanel = new JPanel();
			prefPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.ipadx = 3;
			prefPanel.add(cacheSizeLabel, gbc);
			gbc.gridx++;
			prefPanel.add(cacheSizeSpinner, gbc);
			gbc.gridx++;
			prefPanel.add(cacheSizeUnit, gbc);
		}
		return prefPanel;
	}

	@Override
	public void updateUI() {
		if (getCacheSizeInMB() != null) {
			cacheSizeSpinner.setValue(getCacheSizeInMB());
		}
	}

	@Override
	public PreferenceGroup getGroup() {
		return PreferenceConstants.ADVANCED;
	}

	@Override
	public boolean savePreferences() {
		Integer newCacheSize = (Integer)cacheSizeSpinner.getValue();
		// Unchanged values skip both the update and the cleanup.
		if(newCacheSize.intValue() != getCacheSizeInMB().intValue()) {
			setCacheSize(newCacheSize);
			ReferencesIndexCacheTools.cleanupExcessTmpSpaceUsage();
		}
		return true;
	}
}
