// Stand-in for the workbench's NavigatorUsageContexts.
package com.zalvevio.api.free.framework.navigation;

public final class NavigatorUsageContexts {
    public static final NavigatorUsageContext TRACK_LIST = new NavigatorUsageContext("track list");

    private NavigatorUsageContexts() {
    }
}
