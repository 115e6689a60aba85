// Stand-in for the workbench's WorkflowRole: who may change a parameter of a workflow step.
package com.zalvevio.api.clc.workflows.bean;

public enum WorkflowRole {
    ENDUSER, LOCKED
}
