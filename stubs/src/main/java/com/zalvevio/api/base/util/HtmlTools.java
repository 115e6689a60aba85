// Stand-in for the workbench's HtmlTools.
package com.zalvevio.api.base.util;

public final class HtmlTools {
    private HtmlTools() {
    }

    /** A link to the address, showing the text. */
    public static String getHyperlink(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }
}
