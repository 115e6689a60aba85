// Stand-in for the workbench's PreferencePlugin: a page of the preferences dialog that keeps its settings as a serializable value.
package com.zalvevio.api.free.framework.preferences;

import java.io.Serializable;
import javax.swing.JComponent;

public abstract class PreferencePlugin {
    public abstract double getVersion();

    public abstract String getClassKey();

    public abstract String getName();

    /** The settings to keep. */
    public abstract Serializable getPreferences();

    /** Takes kept settings back. */
    public abstract void setPreferences(Serializable preferences);

    /** The page's panel. */
    public abstract JComponent getPreferenceView();

    /** Shows the current settings in the panel. */
    public void updateUI() {
    }

    /** Takes what the panel shows as the settings; false keeps the page open. */
    protected boolean savePreferences() {
        return true;
    }

    private boolean dirty;

    /** Marks the page as changed by the user since it was last saved. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public PreferenceGroup getGroup() {
        return PreferenceConstants.GENERAL;
    }

    public boolean restartRequired() {
        return false;
    }
}
