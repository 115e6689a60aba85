// Stand-in for the workbench's SubsettableByTableRowsRegistry: further data types that Filter on Custom Criteria takes.
package com.zalvevio.api.clc.base.algo.filtercustomcriteria;

import java.util.ArrayList;
import java.util.List;

public final class SubsettableByTableRowsRegistry {
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    private SubsettableByTableRowsRegistry() {
    }

    public static synchronized void register(Class<?> type) {
        CLASSES.add(type);
    }

    public static synchronized List<Class<?>> getKnownClasses() {
        return new ArrayList<>(CLASSES);
    }
}
