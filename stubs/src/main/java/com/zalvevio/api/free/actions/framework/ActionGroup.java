// Stand-in for the workbench's ActionGroup: a menu or submenu holding actions and other groups.
package com.zalvevio.api.free.actions.framework;

import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionGroup {
    public enum GroupType { SUBMENU, AREA }

    public static final GroupType SUBMENUTYPE = GroupType.SUBMENU;
    public static final GroupType AREATYPE = GroupType.AREA;

    private final String name;
    private final String classKey;
    private final ActionGroup parent;
    private final String parentKey;
    private final int location;
    private final List<ClcAction> actions = new ArrayList<>();
    private final List<ActionGroup> children = new ArrayList<>();
    private final Set<String> removedChildren = new HashSet<>();
    private boolean enabled = true;

    /** A group of the workbench's own menus. */
    public ActionGroup(String name, String classKey, ActionGroup parent, int location) {
        this(name, classKey, parent, null, location);
    }

    /** A group of the workbench's own menus placed inside the group registered under parentKey. */
    public ActionGroup(String name, String classKey, String parentKey, int location) {
        this(name, classKey, null, parentKey, location);
    }

    private ActionGroup(String name, String classKey, ActionGroup parent, String parentKey, int location) {
        this.name = name;
        this.classKey = classKey;
        this.parent = parent;
        this.parentKey = parentKey;
        this.location = location;
    }

    protected ActionGroup() {
        this(null, null, null, null, 0);
    }

    private GroupType type = SUBMENUTYPE;

    /** A group made on the fly, such as a context menu, placed in the parent when there is one. */
    public ActionGroup(WorkbenchManager manager, String classKey, String name, GroupType type, ActionGroup parent) {
        this(name, classKey, parent, null, 0);
        this.type = type;
        if (parent != null) {
            parent.addChildGroup(this);
        }
    }

    /** Forgets the actions and groups placed in this group, as when the workbench starts again. */
    void reset() {
        actions.clear();
        children.clear();
        removedChildren.clear();
        enabled = true;
    }

    public void addActionGroup(ActionGroup group) {
        addChildGroup(group);
    }

    public String getName() {
        return name;
    }

    public String getClassKey() {
        return classKey;
    }

    public ActionGroup getParent() {
        if (parentKey != null) {
            return WorkbenchManager.getSharedInstance().getActionManager().findActionGroup(parentKey);
        }
        return parent;
    }

    public GroupType getType() {
        return type;
    }

    public int getPreferredMenuLocation() {
        return location;
    }

    public ClcIcon getOpenIcon() {
        return null;
    }

    public ClcIcon getCloseIcon() {
        return null;
    }

    public void addAction(ClcAction action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    /** The actions of this group, by preferred menu location. */
    public List<ClcAction> getActions() {
        List<ClcAction> result = new ArrayList<>(actions);
        result.sort(Comparator.comparingInt(ClcAction::getPreferredMenuLocation));
        return result;
    }

    void addChildGroup(ActionGroup group) {
        if (!children.contains(group)) {
            children.add(group);
        }
    }

    /** The groups placed in this group, by preferred menu location. */
    public Collection<ActionGroup> getChildGroups() {
        List<ActionGroup> result = new ArrayList<>();
        for (ActionGroup g : children) {
            if (!removedChildren.contains(g.getClassKey())) {
                result.add(g);
            }
        }
        result.sort(Comparator.comparingInt(ActionGroup::getPreferredMenuLocation));
        return result;
    }

    public ActionGroup getChildGroup(String classKey) {
        for (ActionGroup g : getChildGroups()) {
            if (g.getClassKey().equals(classKey)) {
                return g;
            }
        }
        return null;
    }

    public void removeChildGroup(String classKey) {
        removedChildren.add(classKey);
    }

    public List<ClcAction> getContainedActionsDeep() {
        List<ClcAction> result = new ArrayList<>(getActions());
        for (ActionGroup g : getChildGroups()) {
            result.addAll(g.getContainedActionsDeep());
        }
        return result;
    }

    public boolean isEmpty() {
        return actions.isEmpty() && getChildGroups().isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return getName();
    }
}
