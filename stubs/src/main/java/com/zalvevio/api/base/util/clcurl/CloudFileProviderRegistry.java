// Stand-in for the workbench's CloudFileProviderRegistry: the readers of cloud files by URL scheme; the workbench reads a cloud file through the one registered for its scheme.
package com.zalvevio.api.base.util.clcurl;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CloudFileProviderRegistry {
    private static final Map<String, CloudFileProvider> PROVIDERS = new LinkedHashMap<>();

    private CloudFileProviderRegistry() {
    }

    public static synchronized void register(CloudFileProvider provider) {
        PROVIDERS.put(provider.getScheme(), provider);
    }

    /** Opens the cloud file; refused when no reader is registered for its store. */
    public static InputStream open(ClcCloudFileUrl url) throws IOException {
        CloudFileProvider provider;
        synchronized (CloudFileProviderRegistry.class) {
            provider = PROVIDERS.get(url.getResource());
        }
        if (provider == null) {
            throw new IOException("No reader for " + url.getResource() + " files");
        }
        return provider.open(url);
    }

    /** Forgets the readers, as when the workbench starts again. */
    public static synchronized void reset() {
        PROVIDERS.clear();
    }
}
