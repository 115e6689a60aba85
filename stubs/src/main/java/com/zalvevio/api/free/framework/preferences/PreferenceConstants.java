// Stand-in for the workbench's PreferenceConstants: the tabs of the preferences dialog.
package com.zalvevio.api.free.framework.preferences;

public final class PreferenceConstants {
    public static final PreferenceGroup GENERAL = new PreferenceGroup("General");
    public static final PreferenceGroup ADVANCED = new PreferenceGroup("Advanced");

    private PreferenceConstants() {
    }
}
