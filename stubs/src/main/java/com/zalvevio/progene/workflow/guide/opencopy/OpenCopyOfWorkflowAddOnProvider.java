// Stand-in for the workbench's OpenCopyOfWorkflowAddOnProvider: makes the add-on for one opening of a copy.
package com.zalvevio.progene.workflow.guide.opencopy;

public interface OpenCopyOfWorkflowAddOnProvider {
    OpenCopyOfWorkflowAddOn instantiateAddOn(OpenCopyOfWorkflowAddOnProviderInput input);
}
