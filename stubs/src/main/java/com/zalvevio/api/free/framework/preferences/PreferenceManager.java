// Stand-in for the workbench's PreferenceManager: the registered preference pages, by class key.
package com.zalvevio.api.free.framework.preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PreferenceManager {
    private final Map<String, PreferencePlugin> plugins = new LinkedHashMap<>();

    /** Settings (Java system properties) preference.CLASSKEY.KEY=VALUE are kept preferences that a page gets back when registered. */
    public static final String STORED_PREFERENCE_PREFIX = "preference.";

    public void registerPlugin(PreferencePlugin plugin) {
        plugins.put(plugin.getClassKey(), plugin);
        String prefix = STORED_PREFERENCE_PREFIX + plugin.getClassKey() + ".";
        java.util.HashMap<String, Object> stored = new java.util.HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                stored.put(name.substring(prefix.length()), System.getProperty(name));
            }
        }
        if (!stored.isEmpty()) {
            plugin.setPreferences(stored);
        }
    }

    /** The page registered under the key, or null. */
    public PreferencePlugin getPluginById(String classKey) {
        return plugins.get(classKey);
    }

    private final Map<Class<?>, Object> preferenceSets = new LinkedHashMap<>();

    /** The shared set of preferences of this class, made with its defaults on first use. */
    public synchronized <T> T getPreferenceSet(Class<T> type) {
        return type.cast(preferenceSets.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make the preferences " + t.getName(), e);
            }
        }));
    }

    public Collection<PreferencePlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /** The dialog's OK on a page: the page takes what its panel shows; false when it refuses. */
    public boolean save(PreferencePlugin plugin) {
        return plugin.savePreferences();
    }
}
