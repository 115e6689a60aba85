// Stand-in for the workbench's CLCStyles: the workbench's colours.
package com.zalvevio.api.free.gui;

import java.awt.Color;

public final class CLCStyles {
    public static final Color COLOR_BASE = new Color(236, 240, 245);
    public static final Color COLOR_HOVER = new Color(214, 224, 236);
    public static final Color COLOR_LINE = new Color(170, 180, 195);

    private CLCStyles() {
    }

    public static Color getPaleSelectionColor() {
        return new Color(200, 215, 235);
    }
}
