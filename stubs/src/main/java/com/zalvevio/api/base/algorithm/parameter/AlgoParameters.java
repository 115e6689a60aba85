// Stand-in for the workbench's AlgoParameters: the values of an algorithm's parameters by unique key.
package com.zalvevio.api.base.algorithm.parameter;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlgoParameters {
    private final Map<String, Parameter<?>> values = new LinkedHashMap<>();
    /** The keys that interpreters declared over these parameters, by unique key. */
    private final Map<String, Key<?>> declared = new LinkedHashMap<>();

    /** Every parameter by unique key, the declared keys that hold no value showing their defaults. */
    public Map<String, Parameter<?>> asMap() {
        for (Key<?> k : declared.values()) {
            if (!values.containsKey(k.getUniqueKey())) {
                values.put(k.getUniqueKey(), new Parameter<Object>(k.getUniqueKey(), k.getDefault()));
            }
        }
        return new LinkedHashMap<>(values);
    }

    public void restoreFromMap(Map<String, Parameter<?>> map) {
        values.clear();
        for (Map.Entry<String, Parameter<?>> e : map.entrySet()) {
            values.put(e.getKey(), new Parameter<Object>(e.getKey(), e.getValue() == null ? null : e.getValue().getValue()));
        }
    }

    public Object getValue(String uniqueKey) {
        Parameter<?> p = values.get(uniqueKey);
        return p == null ? null : p.getValue();
    }

    public boolean hasValue(String uniqueKey) {
        return values.containsKey(uniqueKey);
    }

    @SuppressWarnings("unchecked")
    public void putValue(String uniqueKey, Object value) {
        Parameter<Object> p = (Parameter<Object>) values.get(uniqueKey);
        if (p != null) {
            p.setValue(value);
        } else {
            values.put(uniqueKey, new Parameter<Object>(uniqueKey, value));
        }
    }

    public void remove(String uniqueKey) {
        values.remove(uniqueKey);
    }

    /** The object or URL stored under the key, as a URL parameter. */
    public ClcUrlBean getClcUrl(String uniqueKey) {
        Object v = getValue(uniqueKey);
        if (v instanceof List && !((List<?>) v).isEmpty()) {
            v = ((List<?>) v).get(0);
        }
        if (v instanceof ClcUrlBean) {
            return (ClcUrlBean) v;
        }
        if (v instanceof ClcObject) {
            return ClcUrlBean.of((ClcObject) v);
        }
        return v == null ? null : ClcUrlBean.of(v.toString());
    }

    public void declare(Key<?> key) {
        declared.put(key.getUniqueKey(), key);
    }

    public Collection<Key<?>> getDeclaredKeys() {
        return new ArrayList<>(declared.values());
    }

    public AlgoParameters copy() {
        AlgoParameters c = new AlgoParameters();
        c.restoreFromMap(values);
        return c;
    }

    @Override
    public String toString() {
        return values.values().toString();
    }
}
