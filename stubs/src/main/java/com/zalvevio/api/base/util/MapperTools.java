// Stand-in for the workbench's MapperTools: small value mappers.
package com.zalvevio.api.base.util;

import java.util.function.Function;

public final class MapperTools {
    private MapperTools() {
    }

    /** The mapper that gives each value back unchanged. */
    public static <T> Function<T, T> idMapper() {
        return t -> t;
    }

    public static <T> Function<T, T> idMapper(Class<T> type) {
        return t -> t;
    }
}
