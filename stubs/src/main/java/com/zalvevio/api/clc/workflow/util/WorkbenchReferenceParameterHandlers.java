// Stand-in for the workbench's WorkbenchReferenceParameterHandlers: the handler for reference data parameters of workflows.
package com.zalvevio.api.clc.workflow.util;

public final class WorkbenchReferenceParameterHandlers {
    private WorkbenchReferenceParameterHandlers() {
    }

    public static <P> ReferencedParameterBending.ParameterHandler<P> newHandler() {
        return new ReferencedParameterBending.ParameterHandler<>();
    }
}
