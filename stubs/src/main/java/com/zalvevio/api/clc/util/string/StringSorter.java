// Stand-in for the workbench's StringSorter: sorts by a text of each element, as a person reads it.
package com.zalvevio.api.clc.util.string;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public final class StringSorter {
    private StringSorter() {
    }

    /** The elements sorted by their text, ignoring case; equal texts keep their order. */
    public static <T> List<T> getSorted(Collection<? extends T> elements, Function<? super T, String> text) {
        List<T> sorted = new ArrayList<>(elements);
        sorted.sort(Comparator.comparing(text, String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }
}
