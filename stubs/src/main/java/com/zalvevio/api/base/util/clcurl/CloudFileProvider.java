// Stand-in for the workbench's CloudFileProvider: reads the files of one cloud store, by the scheme of their URLs.
package com.zalvevio.api.base.util.clcurl;

import java.io.IOException;
import java.io.InputStream;

public interface CloudFileProvider {
    /** The URL scheme of the store, such as "basespace". */
    String getScheme();

    InputStream open(ClcCloudFileUrl url) throws IOException;
}
