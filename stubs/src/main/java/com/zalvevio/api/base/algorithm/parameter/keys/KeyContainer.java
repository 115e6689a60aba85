// Stand-in for the workbench's KeyContainer: an ordered set of keys.
package com.zalvevio.api.base.algorithm.parameter.keys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class KeyContainer {
    private final List<Key<?>> keys;

    public KeyContainer(Key<?>... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    public Collection<Key<?>> getKeys() {
        return new ArrayList<>(keys);
    }

    public Set<String> getKeySet() {
        Set<String> result = new LinkedHashSet<>();
        for (Key<?> k : keys) {
            result.add(k.getKey());
        }
        return result;
    }

    public void setToDefault() {
        for (Key<?> k : keys) {
            k.putDefault();
        }
    }
}
