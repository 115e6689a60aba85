// Stand-in for the workbench's SequenceAnnotationKeys: the annotation name each key of a sequence's annotations is shown under.
package com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations;

import java.util.HashMap;
import java.util.Map;

public final class SequenceAnnotationKeys {
    private static final Map<String, String> NAMES = new HashMap<>();

    private SequenceAnnotationKeys() {
    }

    public static synchronized void registerKeyAndName(String key, String name) {
        NAMES.put(key, name);
    }

    /** The name of the key; the key itself when none is registered. */
    public static synchronized String getName(String key) {
        return NAMES.getOrDefault(key, key);
    }
}
