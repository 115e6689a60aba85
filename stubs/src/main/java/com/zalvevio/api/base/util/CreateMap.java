// Stand-in for the workbench's CreateMap: new maps.
package com.zalvevio.api.base.util;

import java.util.HashMap;
import java.util.Map;

public final class CreateMap {
    private CreateMap() {
    }

    public static <K, V> Map<K, V> of() {
        return new HashMap<>();
    }
}
