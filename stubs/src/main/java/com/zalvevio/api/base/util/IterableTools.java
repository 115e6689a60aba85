// Stand-in for the workbench's IterableTools.
package com.zalvevio.api.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IterableTools {
    private IterableTools() {
    }

    /** The array's elements followed by the extra element. */
    public static <T> Iterable<T> asIterable(T[] values, T extra) {
        List<T> result = new ArrayList<>(Arrays.asList(values));
        result.add(extra);
        return result;
    }
}
