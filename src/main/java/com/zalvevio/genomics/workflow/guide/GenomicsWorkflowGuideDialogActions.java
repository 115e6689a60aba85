/*
 * Registers ShowReferenceDataAction with the workflow guide dialog add-on registry, using its
 * constructor as the factory.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.clc.workflow.guide.dialogaddon.WorkflowGuideDialogAddOnRegistry;

public class GenomicsWorkflowGuideDialogActions {
    public static void register() {
        WorkflowGuideDialogAddOnRegistry.registerActionAddOn(ShowReferenceDataAction::new);
    }
}
