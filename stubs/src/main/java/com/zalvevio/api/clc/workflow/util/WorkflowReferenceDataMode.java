// Stand-in for the workbench's WorkflowReferenceDataMode: which workflow inputs reference data updates reach.
package com.zalvevio.api.clc.workflow.util;

public enum WorkflowReferenceDataMode {
    REFERENCE
}
