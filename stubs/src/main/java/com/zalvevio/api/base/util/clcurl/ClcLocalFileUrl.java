// Stand-in for the workbench's ClcLocalFileUrl: the address of a file on this machine.
package com.zalvevio.api.base.util.clcurl;

import java.io.File;

public class ClcLocalFileUrl extends ClcUrl<File> {
    ClcLocalFileUrl(String url) {
        super(url);
    }
}
