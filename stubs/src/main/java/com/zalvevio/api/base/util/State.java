// Stand-in for the workbench's State: a map of settings that can be stored as a Serializable.
package com.zalvevio.api.base.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class State {
    private final HashMap<String, Object> values = new HashMap<>();

    public static State fromSerializable(Serializable serializable) {
        State state = new State();
        if (serializable instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) serializable).entrySet()) {
                state.values.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return state;
    }

    public Serializable asSerializable() {
        return new HashMap<>(values);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key, Class<?> type) {
        return get(key, type, null);
    }

    /** The value under key when it has the type, else the default. */
    public Object get(String key, Class<?> type, Object defaultValue) {
        Object v = values.get(key);
        if (v instanceof String && type == Integer.class) {
            // Kept settings given as text, such as stored preferences, are read as numbers.
            try {
                v = Integer.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return type.isInstance(v) ? v : defaultValue;
    }
}
