/*
 * Restricts where a workflow's demultiplex element may send its grouped-sequences output.
 * Connections from other source elements or other output channels get null. The grouped output may
 * go to the iterate control element, to output actions, or to element class keys starting with the
 * export action's nested-class prefix; any other target gets an error result marked as applying to
 * the target.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.clc.base.workflow.validate.WorkflowConnectionValidationAddOn;
import com.zalvevio.api.clc.base.workflow.validate.WorkflowConnectionValidationAddOnResult;
import com.zalvevio.api.clc.workflow.util.WorkflowBaseTool;
import com.zalvevio.genomics.base.algo.multiplex.MultiPlexByTagAlgo;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinitions;

public class DemultiplexWorkflowConnectionValidationAddOn implements WorkflowConnectionValidationAddOn {
    /**
     * Shared instance; the class keeps no state, so one object serves every check.
     */
    public static final DemultiplexWorkflowConnectionValidationAddOn INSTANCE = new DemultiplexWorkflowConnectionValidationAddOn();

    public WorkflowConnectionValidationAddOnResult checkCanConnect(String sourceElementClassKey, String outputHandlerClassKey, String targetElementClassKey, String inputHandlerClassKey) {
        if (DemultiplexDefinitions.DEMULTIPLEX_CLASS_KEY.equals(sourceElementClassKey)) {
            return this.checkCanConnectFromDemultiplex(targetElementClassKey, outputHandlerClassKey);
        } else {
            return null;
        }
    }

    /**
     * Checks run in order: non-grouped output channels pass first, then the allowed target kinds.
     * Only a target that fails every check gets the error message.
     */
    private WorkflowConnectionValidationAddOnResult checkCanConnectFromDemultiplex(String targetElementClassKey, String outputHandlerClassKey) {
        if (!MultiPlexByTagAlgo.GROUPED_SEQUENCES_OUTPUT_CHANNEL_CLASS_KEY.equals(outputHandlerClassKey)) {
            return null;
        } else if ("workflow_control_iterate".equals(targetElementClassKey)) {
            return null;
        } else if (WorkflowBaseTool.isOutputAction(targetElementClassKey)) {
            return null;
        } else {
            return targetElementClassKey.startsWith("com.zalvevio.genomics.actions.export.ExportAlgoAction$") ? null : WorkflowConnectionValidationAddOnResult.begin().message("Demultiplex Reads can only be connected to Iterate").appliesToTarget().finish();
        }
    }
}
