// Stand-in for the workbench's EmptyIcon: an icon that shows nothing.
package com.zalvevio.api.free.gui.icon;

public final class EmptyIcon {
    private static final ClcIcon INSTANCE = new DefaultClcIcon("empty");

    private EmptyIcon() {
    }

    public static ClcIcon getInstance() {
        return INSTANCE;
    }
}
