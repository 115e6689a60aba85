// Stand-in for the workbench's WorkflowActionGroup: a group of elements the workflow editor offers to add, such as its importers, by its class key.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ClcAction;

import java.util.ArrayList;
import java.util.List;

public class WorkflowActionGroup {
    private final String classKey;
    private final List<ClcAction> actions = new ArrayList<>();

    public WorkflowActionGroup(String classKey) {
        this.classKey = classKey;
    }

    public String getClassKey() {
        return classKey;
    }

    /** Adds the actions in the order the menu group shows them. */
    public void addPreserveOrderFromActionGroup(ActionGroup group, List<ClcAction> groupActions) {
        List<ClcAction> ordered = new ArrayList<>(groupActions);
        List<ClcAction> inGroup = group.getContainedActionsDeep();
        ordered.sort((a, b) -> Integer.compare(position(inGroup, a), position(inGroup, b)));
        actions.addAll(ordered);
    }

    private static int position(List<ClcAction> inGroup, ClcAction action) {
        int i = inGroup.indexOf(action);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    /** The actions added, in order. */
    public List<ClcAction> getActions() {
        return new ArrayList<>(actions);
    }
}
