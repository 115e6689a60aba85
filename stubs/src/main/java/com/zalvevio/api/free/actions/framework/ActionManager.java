// Stand-in for the workbench's ActionManager: the registered menu groups and actions, by key.
package com.zalvevio.api.free.actions.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionManager {
    private final Map<String, ActionGroup> groups = new LinkedHashMap<>();
    private final Map<String, ClcAction> actions = new LinkedHashMap<>();

    public void registerActionGroup(ActionGroup group) {
        groups.put(group.getClassKey(), group);
    }

    /**
     * Places every registered group in its parent. A group whose parent is found through another
     * group is placed once that group is.
     */
    public void attachGroups() {
        List<ActionGroup> pending = new ArrayList<>();
        for (ActionGroup g : groups.values()) {
            if (!StaticActionGroupDefinitions.MENU_BAR.contains(g)) {
                pending.add(g);
            }
        }
        boolean progress = true;
        while (progress && !pending.isEmpty()) {
            progress = false;
            for (ActionGroup g : new ArrayList<>(pending)) {
                ActionGroup parent = g.getParent();
                if (parent != null) {
                    parent.addChildGroup(g);
                    pending.remove(g);
                    progress = true;
                }
            }
        }
    }

    public ActionGroup findActionGroup(String classKey) {
        return groups.get(classKey);
    }

    public Collection<ActionGroup> getActionGroups() {
        return new ArrayList<>(groups.values());
    }

    public void registerAction(ClcAction action) {
        actions.put(action.getClassKey(), action);
    }

    public ClcAction getAction(String classKey) {
        return actions.get(classKey);
    }

    private final com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment localEnvironment = new com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment();

    /** Where the action's algorithm can run: here, on this machine. */
    public Collection<com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment> getExecutionEnvironmentsForAction(String classKey) {
        return java.util.List.of(localEnvironment);
    }

    public Collection<ClcAction> getAllActions() {
        return getActions();
    }

    public Collection<ClcAction> getActions() {
        return new ArrayList<>(actions.values());
    }
}
