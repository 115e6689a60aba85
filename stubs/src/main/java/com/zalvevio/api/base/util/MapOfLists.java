// Stand-in for the workbench's MapOfLists: a map of keys to lists of values, in the order keys were first added.
package com.zalvevio.api.base.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapOfLists<K, V> {
    private final Map<K, List<V>> map = new LinkedHashMap<>();

    private MapOfLists() {
    }

    public static <K, V> MapOfLists<K, V> createEmpty() {
        return new MapOfLists<>();
    }

    public void add(K key, V value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** The values of the key; an empty list when it has none. */
    public List<V> get(K key) {
        return new ArrayList<>(map.getOrDefault(key, new ArrayList<>()));
    }

    public Map<K, List<V>> asMap() {
        Map<K, List<V>> copy = new LinkedHashMap<>();
        map.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
        return copy;
    }
}
