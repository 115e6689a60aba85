// Stand-in for the workbench's FileSelectorRegistry: the providers of file sources that the file browsers offer besides this computer.
package com.zalvevio.api.free.gui.components.fileselector;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class FileSelectorRegistry {
    private static final List<Function<BrowserFilter, List<SingleSourceFileSelector>>> PROVIDERS = new ArrayList<>();

    private FileSelectorRegistry() {
    }

    public static synchronized void registerProvider(Function<BrowserFilter, List<SingleSourceFileSelector>> provider) {
        PROVIDERS.add(provider);
    }

    /** Forgets the providers, as when the workbench starts again. */
    public static synchronized void reset() {
        PROVIDERS.clear();
    }

    /** New file sources for a browser with this filter, from every provider. */
    public static synchronized List<SingleSourceFileSelector> getSelectors(BrowserFilter filter) {
        List<SingleSourceFileSelector> result = new ArrayList<>();
        for (Function<BrowserFilter, List<SingleSourceFileSelector>> p : PROVIDERS) {
            result.addAll(p.apply(filter));
        }
        return result;
    }
}
