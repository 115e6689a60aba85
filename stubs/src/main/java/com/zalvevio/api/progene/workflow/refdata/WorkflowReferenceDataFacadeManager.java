// Stand-in for the workbench's WorkflowReferenceDataFacadeManager: hands out the workflow reference data facade.
package com.zalvevio.api.progene.workflow.refdata;

public final class WorkflowReferenceDataFacadeManager {
    private static final WorkflowReferenceDataFacade INSTANCE = new WorkflowReferenceDataFacade();

    private WorkflowReferenceDataFacadeManager() {
    }

    public static WorkflowReferenceDataFacade getInstance() {
        return INSTANCE;
    }
}
