// Stand-in for the workbench's ClcUrlFactory: hands out object URLs and resolves them again.
package com.zalvevio.api.base.util.clcurl;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClcUrlFactory {
    private static final Map<ClcObject, String> URLS = new IdentityHashMap<>();
    private static final Map<String, ClcObject> OBJECTS = new LinkedHashMap<>();

    private ClcUrlFactory() {
    }

    public static synchronized ClcObjectUrl getObjectUrl(ClcObject object) {
        String url = URLS.get(object);
        if (url == null) {
            url = "clc://local/" + (URLS.size() + 1) + "/" + object.getName();
            URLS.put(object, url);
            OBJECTS.put(url, object);
        }
        return new ClcObjectUrl(url);
    }

    public static synchronized ClcObject resolve(String url) {
        return OBJECTS.get(url);
    }
}
