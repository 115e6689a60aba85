// Stand-in for the workbench's WorkflowConnectionValidationAddOnResult: why a connection is refused, and whether the message belongs to its target.
package com.zalvevio.api.clc.base.workflow.validate;

public final class WorkflowConnectionValidationAddOnResult {
    private final String message;
    private final boolean appliesToTarget;

    private WorkflowConnectionValidationAddOnResult(String message, boolean appliesToTarget) {
        this.message = message;
        this.appliesToTarget = appliesToTarget;
    }

    public static Builder begin() {
        return new Builder();
    }

    public String getMessage() {
        return message;
    }

    public boolean isAppliesToTarget() {
        return appliesToTarget;
    }

    public static final class Builder {
        private String message;
        private boolean appliesToTarget;

        public Builder message(String text) {
            this.message = text;
            return this;
        }

        public Builder appliesToTarget() {
            this.appliesToTarget = true;
            return this;
        }

        public WorkflowConnectionValidationAddOnResult finish() {
            return new WorkflowConnectionValidationAddOnResult(message, appliesToTarget);
        }
    }
}
