// Stand-in for the workbench's NcbiBlastPreferences: only its check of web addresses.
package com.zalvevio.progene.blast3.action;

import java.net.URI;
import java.net.URISyntaxException;

public final class NcbiBlastPreferences {
    private NcbiBlastPreferences() {
    }

    /** An http or https address with a host. */
    public static boolean validateUrl(String url) {
        try {
            URI uri = new URI(url.trim());
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
