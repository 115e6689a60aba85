/*
 * Prunes empty submenus from the Template Workflows tree after installed workflows are placed.
 * purgeRTUWorkflowGroups finds the root by ApplicationsActionGroup.ID, and removeEmptyChildren
 * walks the tree depth first, so a parent can remove a group whose own pruning left it empty in
 * the same pass. The root itself is never removed; it is only disabled when something was removed
 * and it ends up empty.
 */
package com.zalvevio.genomics.actions.rtu;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;

public class RTUWorkflowGroupCleanup {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, RTUWorkflowGroupCleanup.class);

    public static void purgeRTUWorkflowGroups(final WorkbenchManager manager) {
        // If the root is not found, a warning is logged and nothing changes.
        ActionGroup rtuRootGroup = manager.getActionManager().findActionGroup(ApplicationsActionGroup.ID);

        if (rtuRootGroup == null) {
            LOGGER.warn("Failed to find top RTU workflow group");

            return;
        }

        boolean anyRemoved = removeEmptyChildren(rtuRootGroup);

        // A root that was already empty before any removal stays enabled, because anyRemoved is
        // then false.
        if (anyRemoved && rtuRootGroup.isEmpty()) {
            rtuRootGroup.setEnabled(false);
        }
    }

    /**
     * Returns true if this group or any group below it lost a child group.
     */
    private static boolean removeEmptyChildren(ActionGroup actionGroup) {
        boolean anyRemoved = false;

        final Collection<ActionGroup> childGroups = actionGroup.getChildGroups();

        // Removals are collected first and applied after the loop, so the child collection is not
        // modified while it is iterated.
        final Collection<ActionGroup> deathrow = new ArrayList<ActionGroup>();

        for (ActionGroup childGroup : childGroups) {
            // Recursing before the emptiness check lets a child emptied by its own pruning be
            // removed here. Example: root > A > B with B empty removes B from A; if that leaves A
            // empty, A is then removed from root.
            anyRemoved |= removeEmptyChildren(childGroup);

            if (childGroup.isEmpty()) {
                deathrow.add(childGroup);
            }
        }

        for (ActionGroup toRemove : deathrow) {
            LOGGER.debug("Removing " + toRemove.getName() + " from " + actionGroup.getName() + " since it is empty");

            // Children are removed by class key, so the keys are taken to identify child groups
            // uniquely.
            actionGroup.removeChildGroup(toRemove.getClassKey());
            anyRemoved = true;
        }

        return anyRemoved;
    }
}
