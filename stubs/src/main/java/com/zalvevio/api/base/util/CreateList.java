// Stand-in for the workbench's CreateList: small list factories.
package com.zalvevio.api.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class CreateList {
    private CreateList() {
    }

    @SafeVarargs
    public static <T> List<T> of(T... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    public static <T> List<T> from(Iterator<? extends T> iterator) {
        List<T> result = new ArrayList<>();
        iterator.forEachRemaining(result::add);
        return result;
    }

    public static <T> List<T> from(Iterable<? extends T> iterable) {
        return from(iterable.iterator());
    }
}
