// Stand-in for the workbench's facade managers: the implementation registered for each facade type.
package com.zalvevio.api.free.workbench;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FacadeRegistry {
    private static final Map<Class<?>, Object> IMPLEMENTATIONS = new LinkedHashMap<>();

    private FacadeRegistry() {
    }

    public static synchronized <T> void register(Class<T> facade, T implementation) {
        IMPLEMENTATIONS.put(facade, implementation);
    }

    public static synchronized <T> T get(Class<T> facade) {
        Object impl = IMPLEMENTATIONS.get(facade);
        if (impl == null) {
            throw new IllegalStateException("No implementation of " + facade.getSimpleName() + " is registered");
        }
        return facade.cast(impl);
    }
}
