// Stand-in for the workbench's TextUtils: texts that name counts.
package com.zalvevio.api.structure.base.utils;

public final class TextUtils {
    private TextUtils() {
    }

    /** Puts the count for %s, and writes "(s)" as "s" unless the count is one. */
    public static String pluralize(String text, int count) {
        return String.format(text, count).replace("(s)", count == 1 ? "" : "s");
    }
}
