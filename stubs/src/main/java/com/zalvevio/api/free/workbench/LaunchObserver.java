// Stand-in for the workbench's LaunchObserver: told when the workbench has started.
package com.zalvevio.api.free.workbench;

public interface LaunchObserver {
    void launchDone();
}
