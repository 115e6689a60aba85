// Stand-in for the workbench's CreateSet: small set factories.
package com.zalvevio.api.base.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CreateSet {
    private CreateSet() {
    }

    @SafeVarargs
    public static <T> Set<T> of(T... values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }
}
