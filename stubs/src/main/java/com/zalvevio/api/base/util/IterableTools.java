// Stand-in for the workbench's IterableTools.
package com.zalvevio.api.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IterableTools {
    private IterableTools() {
    }

    /** The first value the filter includes, or null. */
    public static <T> T filter(Iterable<T> values, Filter<? super T> filter) {
        for (T v : values) {
            if (filter.doesInclude(v)) {
                return v;
            }
        }
        return null;
    }

    /** The values the filter includes, in order. */
    public static <T> List<T> getFilteredList(Iterable<T> values, Filter<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (T v : values) {
            if (filter.doesInclude(v)) {
                result.add(v);
            }
        }
        return result;
    }

    /** The elements of the first array, then those of the second. */
    public static <T> Iterable<T> asIterable(T[] first, T[] second) {
        List<T> result = new ArrayList<>(Arrays.asList(first));
        result.addAll(Arrays.asList(second));
        return result;
    }

    /** The array's elements followed by the extra element. */
    public static <T> Iterable<T> asIterable(T[] values, T extra) {
        List<T> result = new ArrayList<>(Arrays.asList(values));
        result.add(extra);
        return result;
    }
}
