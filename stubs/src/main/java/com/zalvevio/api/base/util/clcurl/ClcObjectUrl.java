// Stand-in for the workbench's ClcObjectUrl: the address of an object in the workspace.
package com.zalvevio.api.base.util.clcurl;

import com.zalvevio.api.free.datatypes.ClcObject;

public class ClcObjectUrl extends ClcUrl<ClcObject> {
    ClcObjectUrl(String url) {
        super(url);
    }
}
