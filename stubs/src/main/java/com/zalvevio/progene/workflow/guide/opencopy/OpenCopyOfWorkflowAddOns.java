// Stand-in for the workbench's OpenCopyOfWorkflowAddOns: keeps the add-on provider, and opens a copy of a workflow with its add-on as the workflow guide does.
package com.zalvevio.progene.workflow.guide.opencopy;

import com.zalvevio.progene.base.workflow.editor.EditableWorkflow;

public final class OpenCopyOfWorkflowAddOns {
    private static OpenCopyOfWorkflowAddOnProvider provider;

    private OpenCopyOfWorkflowAddOns() {
    }

    public static synchronized void setAddOnProvider(OpenCopyOfWorkflowAddOnProvider newProvider) {
        provider = newProvider;
    }

    public static synchronized OpenCopyOfWorkflowAddOnProvider getAddOnProvider() {
        return provider;
    }

    /** The copy of the input's workflow as it is opened in the editor; null when an add-on stops the opening. */
    public static EditableWorkflow openCopy(OpenCopyOfWorkflowAddOnProviderInput input) {
        OpenCopyOfWorkflowAddOnProvider p = getAddOnProvider();
        OpenCopyOfWorkflowAddOn addOn = p == null ? null : p.instantiateAddOn(input);
        if (addOn != null && !addOn.beforeOpen()) {
            return null;
        }
        EditableWorkflow copy = new EditableWorkflow(input.getWorkflow());
        if (addOn != null) {
            addOn.afterOpen(copy);
        }
        return copy;
    }
}
