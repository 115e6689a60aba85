// Stand-in for the workbench's Policy: the site policy's entries; an entry the site has not restricted is allowed.
package com.zalvevio.api.clc.framework;

import java.util.HashMap;
import java.util.Map;

public class Policy {
    private static final Policy INSTANCE = new Policy();
    private final Map<String, Boolean> entries = new HashMap<>();

    public static Policy getInstance() {
        return INSTANCE;
    }

    /** What the user is told when the site policy does not allow something. */
    public static String getPolicyDeniedMessage() {
        return "This function has been disabled by the workbench policy of your site.";
    }

    public synchronized boolean getPolicyEntryAllowed(String entry) {
        return entries.getOrDefault(entry, true);
    }

    public synchronized void setPolicyEntryAllowed(String entry, boolean allowed) {
        entries.put(entry, allowed);
    }
}
