// Stand-in for the workbench's ClassTools.
package com.zalvevio.api.base.util;

import java.util.Collection;

public final class ClassTools {
    private ClassTools() {
    }

    public static boolean isInstanceOfAny(Object o, Collection<? extends Class<?>> classes) {
        for (Class<?> c : classes) {
            if (c.isInstance(o)) {
                return true;
            }
        }
        return false;
    }
}
