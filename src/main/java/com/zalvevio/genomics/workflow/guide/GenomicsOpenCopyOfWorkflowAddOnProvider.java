/*
 * Connects the open-copy add-on to the open-copy mechanism: register installs a provider whose
 * instantiateAddOn builds a GenomicsOpenCopyOfWorkflowAddOn from each input.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOn;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOnProvider;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOnProviderInput;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOns;

public class GenomicsOpenCopyOfWorkflowAddOnProvider implements OpenCopyOfWorkflowAddOnProvider {
    @Override
    public OpenCopyOfWorkflowAddOn instantiateAddOn(OpenCopyOfWorkflowAddOnProviderInput input) {
        // A new add-on for each input, so relevant roles and step models are never shared between
        // opens.
        return new GenomicsOpenCopyOfWorkflowAddOn(input);
    }

    public static void register() {
        OpenCopyOfWorkflowAddOns.setAddOnProvider(
                new GenomicsOpenCopyOfWorkflowAddOnProvider()
        );
    }
}
