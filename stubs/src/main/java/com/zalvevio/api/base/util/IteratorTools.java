// Stand-in for the workbench's IteratorTools.
package com.zalvevio.api.base.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IteratorTools {
    private IteratorTools() {
    }

    public static <T> java.util.Iterator<T> getSingletonIterator(T value) {
        return java.util.Collections.singletonList(value).iterator();
    }

    public static <T> List<T> getList(Iterator<? extends T> iterator) {
        List<T> result = new ArrayList<>();
        iterator.forEachRemaining(result::add);
        return result;
    }
}
