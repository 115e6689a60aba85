// Stand-in for the workbench's WorkflowConnectionValidationAddOn: judges a connection between workflow steps by the class keys of the steps and channels.
package com.zalvevio.api.clc.base.workflow.validate;

public interface WorkflowConnectionValidationAddOn {
    /** Why the connection is refused; null when this add-on has no objection. */
    WorkflowConnectionValidationAddOnResult checkCanConnect(String sourceElementClassKey, String outputHandlerClassKey, String targetElementClassKey,
            String inputHandlerClassKey);
}
