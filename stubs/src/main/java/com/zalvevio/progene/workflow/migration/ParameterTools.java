// Stand-in for the workbench's ParameterTools.
package com.zalvevio.progene.workflow.migration;

import com.zalvevio.api.base.algorithm.parameter.Parameter;

public final class ParameterTools {
    private ParameterTools() {
    }

    /** Gives the target the source's value; a missing source leaves the target as it is. */
    @SuppressWarnings("unchecked")
    public static void assignParameter(Parameter<?> target, Parameter<?> source) {
        if (target != null && source != null) {
            ((Parameter<Object>) target).setValue(source.getValue());
        }
    }
}
