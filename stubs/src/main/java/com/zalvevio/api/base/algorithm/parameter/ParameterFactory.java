// Stand-in for the workbench's ParameterFactory: makes URL parameters and resolves them to objects.
package com.zalvevio.api.base.algorithm.parameter;

import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

public class ParameterFactory {
    public ClcUrlBean createClcUrl(String name, String url) {
        return new ClcUrlBean(name, url);
    }

    public ClcObject getClcObjectFromUrl(ClcUrlBean url, WorkbenchManager manager) {
        return url == null ? null : ClcUrlFactory.resolve(url.getUrl());
    }
}
