// Stand-in for the workbench's DefaultWorkflowReferenceDataApplyCallback: where reference data is written when it is applied to a workflow, and which items are taken when an element offers several (all of them).
package com.zalvevio.api.progene.workflow.refdata;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.workflow.WorkflowElement;

import java.util.Collection;

public abstract class DefaultWorkflowReferenceDataApplyCallback {
    /** The parameters of the step that the reference data goes into. */
    public abstract AlgoParameters getAlgoParametersForElement(WorkflowElement element);

    public Collection<ClcUrlBean> selectAmongMultipleOptions(SelectAmongMultipleOptionsInput input) {
        return input.getOptions();
    }
}
