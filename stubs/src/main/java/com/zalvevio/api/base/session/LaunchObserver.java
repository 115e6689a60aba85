// Stand-in for the workbench's LaunchObserver: told when the workbench has started.
package com.zalvevio.api.base.session;

public interface LaunchObserver {
    void launchingIsDone();
}
