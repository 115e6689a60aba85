// Stand-in for the workbench's SequenceKnownAnnotationNames: the names of the sequence annotations the workbench knows.
package com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SequenceKnownAnnotationNames {
    private static final Set<String> NAMES = new LinkedHashSet<>();

    private SequenceKnownAnnotationNames() {
    }

    /** Makes the name known; returns it. */
    public static synchronized String registerReturn(String name) {
        NAMES.add(name);
        return name;
    }

    public static synchronized boolean isKnown(String name) {
        return NAMES.contains(name);
    }
}
