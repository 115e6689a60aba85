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

    /** The URL of a workspace object (clc://), a local file (file:) or a cloud file (scheme://). */
    public static ClcUrl<?> createClcUrl(String url) throws InvalidClcUrlException {
        if (url == null) {
            throw new InvalidClcUrlException("No URL");
        }
        if (url.startsWith("clc://")) {
            return new ClcObjectUrl(url);
        }
        if (url.startsWith("file:")) {
            return new ClcLocalFileUrl(url);
        }
        if (url.matches("[a-z][a-z0-9+.-]*://.+")) {
            return new ClcCloudFileUrl(url);
        }
        throw new InvalidClcUrlException("Not a URL: " + url);
    }

    public static ClcLocalFileUrl getLocalFileUrl(java.io.File file) {
        return new ClcLocalFileUrl(file.getAbsoluteFile().toURI().toString());
    }

    public static java.io.File getFileFrom(ClcLocalFileUrl url) {
        return new java.io.File(java.net.URI.create(url.asString()));
    }

    public static ClcCloudFileUrl getCloudFileUrl(String url) {
        return new ClcCloudFileUrl(url);
    }
}
