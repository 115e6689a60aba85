// Stand-in for the workbench's SelectAmongMultipleOptionsInput: a workflow step's reference parameter for which a reference data element offers several items.
package com.zalvevio.api.progene.workflow.refdata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.workflow.WorkflowElement;

import java.util.ArrayList;
import java.util.List;

public class SelectAmongMultipleOptionsInput {
    private final WorkflowElement element;
    private final String uniqueKey;
    private final List<ClcUrlBean> options;

    public SelectAmongMultipleOptionsInput(WorkflowElement element, String uniqueKey, List<ClcUrlBean> options) {
        this.element = element;
        this.uniqueKey = uniqueKey;
        this.options = new ArrayList<>(options);
    }

    public WorkflowElement getElement() {
        return element;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public List<ClcUrlBean> getOptions() {
        return options;
    }
}
