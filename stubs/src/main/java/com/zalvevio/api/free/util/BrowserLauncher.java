// Stand-in for the workbench's BrowserLauncher: the workbench's browser; here it keeps the addresses it was asked to open and never goes to the network.
package com.zalvevio.api.free.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BrowserLauncher {
    private static final List<String> OPENED = new ArrayList<>();

    private BrowserLauncher() {
    }

    public static synchronized void openURL(String url) throws IOException {
        if (url == null || url.isBlank()) {
            throw new IOException("No address to open");
        }
        OPENED.add(url);
    }

    /** The addresses opened so far, oldest first. */
    public static synchronized List<String> getOpenedUrls() {
        return new ArrayList<>(OPENED);
    }
}
