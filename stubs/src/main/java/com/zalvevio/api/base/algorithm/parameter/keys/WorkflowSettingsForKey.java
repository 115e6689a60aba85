// Stand-in for the workbench's WorkflowSettingsForKey: whether a key may be locked in a workflow.
package com.zalvevio.api.base.algorithm.parameter.keys;

public class WorkflowSettingsForKey {
    public static final WorkflowSettingsForKey DEFAULT = new WorkflowSettingsForKey();
}
