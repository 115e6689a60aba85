// Stand-in for the workbench's RemoteAlgoExecutionEnvironmentFactoryManager: the tools that may run on a server, by key and version; the stand-in has no servers and keeps the list.
package com.zalvevio.api.free.algorithm;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteAlgoExecutionEnvironmentFactoryManager {
    private static final Map<String, Double> REGISTERED = new LinkedHashMap<>();

    private RemoteAlgoExecutionEnvironmentFactoryManager() {
    }

    /** The tool may run remotely at this version; the factory makes its server environment, or null for the default one. */
    public static synchronized void registerForRemoteExecution(String classKey, double version, Object factory) {
        REGISTERED.put(classKey, version);
    }

    public static synchronized Map<String, Double> getRegistered() {
        return new LinkedHashMap<>(REGISTERED);
    }
}
