/*
 * Declares the "Differential Expression" submenu under the same RNA-Seq parent group as the
 * RNA-Seq Tools submenu, identified by the differential expression group key. The framework reads
 * its key, name, parent, type and icons through the overridden getters.
 */
package com.zalvevio.genomics.actions.rna.differential.expression;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class RnaDifferentialExpressionActionGroup extends ActionGroupPlugin {

    /**
     * ID name of the <code>RnaDifferentialExpressionActionGroup</code>
     */
    public static final String ID = PublicActionGroupKeys.DIFF_EXP_ACTIONGROUP_KEY;

    /**
     * Plugin group name, the same "genomics" value the RNA analysis group uses.
     */
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Icons are created once when the class loads and are shared by every call to the icon
     * getters.
     */
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_CLOSED =
            new DefaultClcIcon("actions/rna_expression_folder_closed");
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_OPEN =
            new DefaultClcIcon("actions/rna_expression_folder_open");

    @Override
    public double getVersion() {
        return 0.0;
    }

    @Override
    public String getClassKey() {
        return ID;
    }

    @Override
    public String getName() {
        return "Differential Expression";
    }

    @Override
    public ActionGroup getParent() {
        // Resolved by key on each call, so the result depends on the RNA-Seq group being
        // registered with the action manager.
        return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ACTIONGROUP_KEY);
    }

    @Override
    public ActionGroup.GroupType getType() {
        // Submenu type, matching the sibling RNA-Seq Tools group.
        return SUBMENUTYPE;
    }

    @Override
    public ClcIcon getCloseIcon() {
        return TOOLS_ACTION_GROUP_ICON_CLOSED;
    }

    @Override
    public ClcIcon getOpenIcon() {
        return TOOLS_ACTION_GROUP_ICON_OPEN;
    }
}
