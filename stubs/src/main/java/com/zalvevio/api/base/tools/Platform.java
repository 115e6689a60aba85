// Stand-in for the workbench's Platform: the operating system the workbench runs on.
package com.zalvevio.api.base.tools;

public final class Platform {
    private Platform() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
