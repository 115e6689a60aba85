// Stand-in for the BaseSpace file reader: reads the files that basespace:// URLs name (basespace://TOKEN[:REGION]@file/FILE-ID/PROJECT/NAME) from the stand-in service, with the URL's access token.
package com.zalvevio.genomics.base.basespace;

import com.zalvevio.api.base.util.clcurl.ClcCloudFileUrl;
import com.zalvevio.api.base.util.clcurl.CloudFileProvider;
import com.zalvevio.api.base.util.clcurl.CloudFileProviderRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class BaseSpaceCloudFileProvider implements CloudFileProvider {
    public static void register() {
        CloudFileProviderRegistry.register(new BaseSpaceCloudFileProvider());
    }

    @Override
    public String getScheme() {
        return "basespace";
    }

    @Override
    public InputStream open(ClcCloudFileUrl url) throws IOException {
        URI uri = URI.create(url.asString());
        String userInfo = uri.getUserInfo() == null ? "" : uri.getUserInfo();
        int colon = userInfo.indexOf(':');
        String token = colon < 0 ? userInfo : userInfo.substring(0, colon);
        String region = colon < 0 ? null : userInfo.substring(colon + 1);
        String[] path = uri.getPath().split("/");
        if (!"file".equals(uri.getHost()) || path.length < 2) {
            throw new IOException("Not a BaseSpace file: " + url.getName());
        }
        return new BaseSpaceConnectorTools(region).openFile(token, path[1]);
    }
}
