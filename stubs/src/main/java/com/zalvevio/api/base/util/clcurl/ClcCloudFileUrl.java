// Stand-in for the workbench's ClcCloudFileUrl: the address of a file in a cloud store, scheme://user@host/path.
package com.zalvevio.api.base.util.clcurl;

import java.net.URI;

public class ClcCloudFileUrl extends ClcUrl<URI> {
    ClcCloudFileUrl(String url) {
        super(url);
    }

    /** The store the file is in: the URL's scheme. */
    public String getResource() {
        return URI.create(asString()).getScheme();
    }

    /** The file name: the last part of the path. */
    public String getName() {
        String path = URI.create(asString()).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
