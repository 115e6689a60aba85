// Stand-in for the workbench's ParameterFactoryManager.
package com.zalvevio.api.base.algorithm.parameter;

public final class ParameterFactoryManager {
    private static final ParameterFactory FACTORY = new ParameterFactory();

    private ParameterFactoryManager() {
    }

    public static ParameterFactory getParameterFactory() {
        return FACTORY;
    }
}
