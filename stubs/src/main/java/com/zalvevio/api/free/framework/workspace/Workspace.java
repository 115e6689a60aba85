// Stand-in for the workbench's Workspace: its navigators, one of them current.
package com.zalvevio.api.free.framework.workspace;

import com.zalvevio.api.free.framework.navigation.Navigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Workspace {
    private final List<Navigator> navigators = new ArrayList<>();
    private Navigator currentNavigator;

    public synchronized Collection<Navigator> getNavigators() {
        return new ArrayList<>(navigators);
    }

    public synchronized Navigator getCurrentNavigator() {
        return currentNavigator;
    }

    /** Makes the navigator current, adding it to the workspace's navigators. */
    public synchronized void setCurrentNavigator(Navigator navigator) {
        if (!navigators.contains(navigator)) {
            navigators.add(navigator);
        }
        currentNavigator = navigator;
    }
}
