// Stand-in for the workbench's NcbiQueryBuilder: where the NCBI service is. The ncbi.service.url setting (a system property) points at it, here the loopback replacement; there is no default, so nothing reaches an outside host.
package com.zalvevio.api.clc.search.ncbi;

public final class NcbiQueryBuilder {
    public static final String SERVICE_URL_SETTING = "ncbi.service.url";
    public static final String API_KEY_SETTING = "ncbi.api.key";

    private NcbiQueryBuilder() {
    }

    /** The user's NCBI API key, or null when none is set. */
    public static String getApiKey() {
        return System.getProperty(API_KEY_SETTING);
    }

    /** The address of the NCBI service, ending in a slash. */
    public static String getServiceUrl() throws NcbiQueryException {
        String url = System.getProperty(SERVICE_URL_SETTING);
        if (url == null || url.isBlank()) {
            throw new NcbiQueryException("No NCBI service is set: set " + SERVICE_URL_SETTING + " to its address");
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
