// Stand-in for the workbench's StringTools.
package com.zalvevio.api.base.util;

public final class StringTools {
    private StringTools() {
    }

    /** Wraps a description as an HTML tooltip. */
    public static String getTooltipText(String text) {
        return text == null ? null : "<html>" + text.replace("\n", "<br>") + "</html>";
    }
}
