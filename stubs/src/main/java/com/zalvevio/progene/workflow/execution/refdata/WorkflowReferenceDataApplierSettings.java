// Stand-in for the workbench's WorkflowReferenceDataApplierSettings: how reference data is applied to a workflow: whether elements not downloaded anywhere may be applied.
package com.zalvevio.progene.workflow.execution.refdata;

public final class WorkflowReferenceDataApplierSettings {
    private final boolean referenceDataUnavailableAllowed;

    private WorkflowReferenceDataApplierSettings(boolean referenceDataUnavailableAllowed) {
        this.referenceDataUnavailableAllowed = referenceDataUnavailableAllowed;
    }

    public static Builder begin() {
        return new Builder();
    }

    public boolean isReferenceDataUnavailableAllowed() {
        return referenceDataUnavailableAllowed;
    }

    public static final class Builder {
        private boolean referenceDataUnavailableAllowed;

        public Builder allowReferenceDataUnavailable() {
            referenceDataUnavailableAllowed = true;
            return this;
        }

        public WorkflowReferenceDataApplierSettings finish() {
            return new WorkflowReferenceDataApplierSettings(referenceDataUnavailableAllowed);
        }
    }
}
