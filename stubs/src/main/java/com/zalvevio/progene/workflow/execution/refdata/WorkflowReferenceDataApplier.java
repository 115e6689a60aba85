// Stand-in for the workbench's WorkflowReferenceDataApplier: puts the URLs of a reference data set's items into the workflow parameters tied to their roles.
package com.zalvevio.progene.workflow.execution.refdata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.progene.workflow.refdata.DefaultWorkflowReferenceDataApplyCallback;
import com.zalvevio.api.progene.workflow.refdata.SelectAmongMultipleOptionsInput;
import com.zalvevio.progene.base.workflow.editor.EditableWorkflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WorkflowReferenceDataApplier {
    private WorkflowReferenceDataApplier() {
    }

    public static void apply(EditableWorkflow workflow, ReferenceDataSet referenceDataSet, List<ReferenceDataLocation> locations,
            WorkflowReferenceDataApplierSettings settings, DefaultWorkflowReferenceDataApplyCallback callback) {
        apply(workflow.getElements(), referenceDataSet, locations, settings, callback);
    }

    /**
     * For each parameter tied to a role of the set: the items of the set's element of that role, at the first location that has
     * the element (or the first location, when that is allowed). Roles the set has no element for are left alone.
     */
    public static void apply(List<? extends WorkflowElement> elements, ReferenceDataSet referenceDataSet, List<ReferenceDataLocation> locations,
            WorkflowReferenceDataApplierSettings settings, DefaultWorkflowReferenceDataApplyCallback callback) {
        for (WorkflowElement step : elements) {
            for (Map.Entry<String, String> tie : step.getReferenceDataRoles().entrySet()) {
                ReferenceDataElement element = null;
                for (ReferenceDataElement e : referenceDataSet.getElements(NullActivity.INSTANCE)) {
                    if (element == null && tie.getValue().equals(e.getRole())) {
                        element = e;
                    }
                }
                if (element == null) {
                    continue;
                }
                ReferenceDataLocation location = null;
                for (ReferenceDataLocation l : locations) {
                    if (location == null && element.isAvailable(l)) {
                        location = l;
                    }
                }
                if (location == null) {
                    if (!settings.isReferenceDataUnavailableAllowed()) {
                        throw new IllegalStateException("The reference data " + tie.getValue() + " of " + referenceDataSet.getName() + " is not available");
                    }
                    location = locations.get(0);
                }
                List<ClcUrlBean> urls = new ArrayList<>();
                for (ReferenceDataItem item : element.getItems(NullActivity.INSTANCE)) {
                    urls.add(new ClcUrlBean(item.getName(), item.getUrl(location)));
                }
                List<ClcUrlBean> chosen = urls.size() > 1
                        ? new ArrayList<>(callback.selectAmongMultipleOptions(new SelectAmongMultipleOptionsInput(step, tie.getKey(), urls))) : urls;
                callback.getAlgoParametersForElement(step).putValue(tie.getKey(), chosen);
            }
        }
    }
}
