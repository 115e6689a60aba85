// Stand-in for the workbench's NavigatorUsageContext: where the navigation area is used from.
package com.zalvevio.api.free.framework.navigation;

public class NavigatorUsageContext {
    private final String name;

    public NavigatorUsageContext(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
