// Stand-in for the workbench's Sources: boolean sources over other sources.
package com.zalvevio.api.base.math.misc;

import java.util.Objects;

public final class Sources {
    private Sources() {
    }

    public static Source<Boolean> not(Source<Boolean> source) {
        return () -> !Boolean.TRUE.equals(source.get());
    }

    public static <T> Source<Boolean> equals(T value, Source<? extends T> source) {
        return () -> Objects.equals(value, source.get());
    }

    public static <T> Source<Boolean> notEquals(T value, Source<? extends T> source) {
        return () -> !Objects.equals(value, source.get());
    }

    public static <T> Source<Boolean> isSame(T value, Source<? extends T> source) {
        return () -> value == source.get();
    }
}
