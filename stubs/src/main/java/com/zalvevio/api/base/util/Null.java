// Stand-in for the workbench's Null: null-safe emptiness checks.
package com.zalvevio.api.base.util;

import java.util.Collection;
import java.util.Map;

public final class Null {
    private Null() {
    }

    public static boolean notNull(Object o) {
        return o != null;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    /** Throws a NullPointerException for null. */
    public static <T> T check(T value) {
        if (value == null) {
            throw new NullPointerException("Value must not be null");
        }
        return value;
    }

    /** The value as an object. */
    public static Long valueOf(long value) {
        return value;
    }
}
