/*
 * Stores where genome download definitions come from, as a remote URL or a local directory path
 * plus a location type, and exposes them as a preferences page. Persisted state holds only values
 * that differ from the defaults. setPreferences restores that state, updateUI copies the fields
 * into the widgets, and savePreferences copies the widgets back after validation. Static accessors
 * look up the registered instance through the workbench and fall back to the remote default when
 * none is available. The chosen settings produce the ConfigurationLocation that a parser reads
 * from.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.api.base.framework.ProgramInfo;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.State;
import com.zalvevio.api.clc.download.configuration.ConfigurationLocation;
import com.zalvevio.api.clc.download.configuration.ConfigurationParser;
import com.zalvevio.api.clc.download.configuration.LocalFileLocation;
import com.zalvevio.api.clc.download.configuration.RemoteHttpConfigurationLocation;
import com.zalvevio.api.clc.download.configuration.YamlTools;
import com.zalvevio.api.free.framework.preferences.PreferenceConstants;
import com.zalvevio.api.free.framework.preferences.PreferenceGroup;
import com.zalvevio.api.free.framework.preferences.PreferenceManager;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.progene.blast3.action.NcbiBlastPreferences;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;

public class DownloadGenomePreferencesPlugin extends PreferencePlugin {

	public static final String  PLUGIN_GROUP              = "genomics";
    private static final Logger LOGGER                    = ClcLogger.getLogger(ClcLogger.Core, DownloadGenomePreferencesPlugin.class);
    public static final String CLASS_KEY                  = "download_genome_preferences";
    private static final String REPOSITORY_URL_KEY        = "repositoryurl";
    /**
     * The default embeds the program's API version, so each API version points at its own path.
     */
    public static final String DEFAULT_REPOSITORY_URL    = "https://plugins.vendor.example/definitions/" + ProgramInfo.getApiVersion().toStringForUrl() + "/yaml";
    /**
     * Holds either a web address or a local directory path, depending on locationType.
     */
    private String url                                   = DEFAULT_REPOSITORY_URL;
    private static final String REPOSITORY_TYPE_KEY      = "repositorytype";
    private static final LocationType DEFAULT_LOCATION_TYPE = LocationType.REMOTE;
    private LocationType locationType                    = DEFAULT_LOCATION_TYPE;
    private final JLabel urlLabel                        = new JLabel("Path to definitions:");
    private final JTextField urlField                    = new JTextField();
    private final JLabel locationTypeLabel               = new JLabel("Type of location:");
    private final JComboBox<LocationType> locationTypeField = new JComboBox<LocationType>(LocationType.values());
    private JPanel panel;
    
    /**
     * Writes a key only for a non-default value. A remote location with the default URL yields an
     * empty state, so those users pick up the version-specific default after an API version
     * change.
     */
    @Override
    public Serializable getPreferences() {
        final State map = new State();
        if (!DEFAULT_REPOSITORY_URL.equals(url)) {
            map.put(REPOSITORY_URL_KEY, url);
        }
        if (DEFAULT_LOCATION_TYPE != locationType) {
            // The enum constant name is stored rather than the display text, so getFromString can
            // read it back.
            map.put(REPOSITORY_TYPE_KEY, locationType.getAsString());
        }
        return map.asSerializable();
    }
    
    public void setPreferences(final Serializable preferences) {
        // Any non-Map value is ignored, and absent keys leave the current field values in place.
        if (preferences instanceof Map<?, ?>) {
            final Map<?, ?> map = (Map<?, ?>) preferences;
            final String urlInPref = (String) map.get(REPOSITORY_URL_KEY);
            if (urlInPref != null) {
                url = urlInPref;
            }
            final String typeInPref = (String) map.get(REPOSITORY_TYPE_KEY);
            if (typeInPref != null) {
                try {
                    // An unknown stored name makes valueOf throw; the warning is logged and the
                    // previous type stays.
                    locationType = LocationType.getFromString(typeInPref);
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Ignoring unrecognized location type " + typeInPref);
                }
            }
        }
    }
    
    public double getVersion() {
        return 1;
    }
    
    public String getClassKey() {
        return CLASS_KEY;
    }
    
    public String getName() {
        return "Download Genome";
    }
    
    public JComponent getPreferenceView() {
        // Built once and reused; the widgets start empty until updateUI fills them.
        if (panel == null) {
            panel = ReferenceDataUIUtils.createLabelsAndComponentPanel(
                    Arrays.asList(
                            Pair.of(urlLabel, urlField), 
                            Pair.of(locationTypeLabel, locationTypeField)
                    ));
        }
        return panel;
    }
    
    public String getUrl() {
        return url;
    }
    
    public LocationType doGetLocationType() {
        return locationType;
    }

    /**
     * Change components shown on UI to their current values.
     */
    public void updateUI() {
        // Call this before showing the view so the widgets match the stored values that
        // savePreferences will read back.
        locationTypeField.setSelectedItem(locationType);
        urlField.setText(url);
    }
    
    
    
    /**
     * Remote locations get the .yaml suffix and local ones the YAML file filter, both using the
     * current url; the default branch throws for any constant without a case.
     */
    ConfigurationLocation<ConfiguredSourceOrganism> doGetConfigurationLocation(final ConfigurationParser<ConfiguredSourceOrganism> parser) {
        switch (locationType) {
        case REMOTE:
            return (ConfigurationLocation) new RemoteHttpConfigurationLocation(parser, url, ".yaml");
        case LOCAL:
            return new LocalFileLocation(parser, url, YamlTools.YAML_FILE_FILTER);
        default:
            throw new IllegalArgumentException("Unsupported location type " + locationType);
        }
        
    }
    
    /**
     * Falls back to the default URL whenever no registered plugin instance is found.
     */
    public static String getRepositoryUrl() {
        final DownloadGenomePreferencesPlugin pp = tryGetPreferencesPlugin();
        if (pp != null) {
            return pp.getUrl();
        } else {
            return DEFAULT_REPOSITORY_URL;
        }
    }
    
    public static LocationType getLocationType() {
        final DownloadGenomePreferencesPlugin pp = tryGetPreferencesPlugin();
        if (pp != null) {
            return pp.doGetLocationType();
        } else {
            return DEFAULT_LOCATION_TYPE;
        }
    }
    
    /**
     * Without a plugin instance this always builds a remote location at the default URL, matching
     * the defaults of the other two accessors.
     */
    public static ConfigurationLocation<ConfiguredSourceOrganism> getConfigurationLocation(final ConfigurationParser<ConfiguredSourceOrganism> parser) {
        final DownloadGenomePreferencesPlugin pp = tryGetPreferencesPlugin();
        if (pp != null) {
            return pp.doGetConfigurationLocation(parser);
        } else {
        	return (ConfigurationLocation) new RemoteHttpConfigurationLocation(parser, DEFAULT_REPOSITORY_URL, ".yaml");
        }
    }
    
    /**
     * Try to get the instance of this {@link PreferencePlugin} from the {@link WorkbenchManager}.
     * Return null if {@link WorkbenchManager} is not yet initialized or this plugin is not registered.
     */
    private static DownloadGenomePreferencesPlugin tryGetPreferencesPlugin() {
        final WorkbenchManager wbm = WorkbenchManager.getSharedInstance();
        if (wbm == null) {
            return null;
        }
        final PreferenceManager preferenceManager = wbm.getPreferenceManager();
        // Assumes that whatever is registered under CLASS_KEY is this class; a different type
        // would fail the cast.
        final PreferencePlugin plugin = preferenceManager.getPluginById(CLASS_KEY);
        if (plugin != null) {
            return (DownloadGenomePreferencesPlugin) plugin;
        }
        return null;
    }

    /**
     * Reads the widgets rather than the fields, so edits take effect only if doCheckFields accepts
     * them. On rejection both fields keep their old values and false is returned.
     */
    protected boolean savePreferences() {
        final LocationType tryLocationType = (LocationType)locationTypeField.getSelectedItem();
        final String tryUrl = urlField.getText();
        if (doCheckFields(tryLocationType, tryUrl)) {
            this.locationType = tryLocationType;
            this.url = tryUrl;
            return true;
        }
        return false;
    }

    /**
     * Returns true if the given URL points to a remote source and has correct format, 
     * or points to an existing local directory, or the user confirms a local path anyway.
     */
    private boolean doCheckFields(final LocationType tryLocationType, final String tryUrl) {
        switch (tryLocationType) {
        case REMOTE:
            // Validity is decided by NcbiBlastPreferences.validateUrl; a rejected URL shows a
            // warning and is not saved.
            if (NcbiBlastPreferences.validateUrl(tryUrl)) {
                return true;
            } else {
                final StringBuilder b = new StringBuilder();
                b.append(getName() + ":\n");
                b.append(tryUrl + " is not a valid URL");
                ClcMessages.showWarning(panel, b.toString(), "Invalid URL");
                return false;
            }
            
        case LOCAL:
            final File file = new File(tryUrl);
            // A missing path and a path to an ordinary file both lead to the confirmation dialog.
            if (!file.exists() || !file.isDirectory()) {
                final StringBuilder sb = new StringBuilder();
                sb.append(getName() + ":\n");
                sb.append(tryUrl + " does not point to a directory. Do you still wish to set it?");
                final int confirmResult = ClcMessages.showConfirm(panel, sb.toString(), "Invalid file", 0);
                // The entry is kept only when showConfirm returns 3; any other result rejects it.
                return 3 == confirmResult;
            } else {
                return true;
            }
        default:
            // Unreachable for the two current constants; a null selection would already throw
            // NullPointerException at the switch.
            throw new IllegalArgumentException("Unexpected option " + tryLocationType);
        }
    }
    
    public PreferenceGroup getGroup() {
        // Lists this page under the advanced preference group.
        return PreferenceConstants.ADVANCED;
    }
    
    /**
     * Separates display from storage: toString gives the combo box text, while getAsString and
     * getFromString round-trip the constant name, so LOCAL shows as "Local (file)" but is stored
     * as "LOCAL".
     */
    public static enum LocationType {
        REMOTE("Remote (URL)"),
        LOCAL("Local (file)");
        
        /** description of this object as displayed to user */
        private final String description;
        
        private LocationType(final String description) {
            this.description = description;
        }
        
        @Override
        public String toString() {
            return description;
        }
        
        /**
         * Returns the name of this object as string. This method should be used for saving this object to persistent storage.
         */
        public String getAsString() {
            return name();
        }
        
        public static LocationType getFromString(final String s) throws IllegalArgumentException {
            // valueOf throws IllegalArgumentException for an unknown name, which setPreferences
            // catches.
            return LocationType.valueOf(s);
        }
    }

}
