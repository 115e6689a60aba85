/*
 * Defines the "Expression Plots" submenu in the action framework, nested under the RNA-Seq group
 * and drawn with separate closed and open folder icons.
 */
package com.zalvevio.genomics.actions.experssion.plots;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class RnaExpressionPlotsActionGroup extends ActionGroupPlugin {

    /**
     * Key taken from the shared public action group keys, so code that looks this group up by that
     * constant finds it; getClassKey returns it unchanged.
     */
    public static final String ID = PublicActionGroupKeys.EXP_PLOT_ACTIONGROUP_KEY;
    public static final String PLUGIN_GROUP = "genomics";
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_CLOSED = new DefaultClcIcon("actions/rna_expression_plots_folder_closed");
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_OPEN = new DefaultClcIcon("actions/rna_expression_plots_folder_open");

    public double getVersion() {
        return 0;
    }

    public String getClassKey() {
        return ID;
    }

    public String getName() {
        return "Expression Plots";
    }

    /**
     * The parent is looked up on every call instead of being cached, so the RNA-Seq group has to
     * be known to the action manager whenever the framework asks.
     */
    public ActionGroup getParent() {
        return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ACTIONGROUP_KEY);
    }

    public ActionGroup.GroupType getType() {
        return ActionGroup.SUBMENUTYPE;
    }

    public ClcIcon getCloseIcon() {
        return TOOLS_ACTION_GROUP_ICON_CLOSED;
    }

    public ClcIcon getOpenIcon() {
        return TOOLS_ACTION_GROUP_ICON_OPEN;
    }
}
