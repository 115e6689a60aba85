// Stand-in for the workbench's PreferenceGroup: a tab of the preferences dialog.
package com.zalvevio.api.free.framework.preferences;

public class PreferenceGroup {
    private final String name;

    public PreferenceGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
