// Stand-in for the workbench's ProgeneNavigatorUsageContexts: the places the navigation area is used from.
package com.zalvevio.progene.navigator;

import com.zalvevio.api.free.framework.navigation.NavigatorUsageContext;

public final class ProgeneNavigatorUsageContexts {
    public static final NavigatorUsageContext IMPORT_TRACK_REFERENCE = new NavigatorUsageContext("import track reference");

    private ProgeneNavigatorUsageContexts() {
    }
}
