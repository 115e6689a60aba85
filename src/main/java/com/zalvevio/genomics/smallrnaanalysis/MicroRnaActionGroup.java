/*
 * Defines the "miRNA Analysis" submenu as an action group plugin that nests under the RNA-seq
 * action group. The miRNA actions look the group up by its key and add themselves to it, and it
 * supplies one icon for its closed state and one for its open state.
 */
package com.zalvevio.genomics.smallrnaanalysis;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class MicroRnaActionGroup extends ActionGroupPlugin {

    /**
     * Actions find this group through this key in addToActionGroup, so it must stay equal to the
     * key they search for.
     */
    public static final String ID = PublicActionGroupKeys.MIRNA_SEQ_ACTIONGROUP_KEY;
    public static final String PLUGIN_GROUP = "genomics";

    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_CLOSED = new DefaultClcIcon("actions/mirna_tools_folde_closed");
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_OPEN   = new DefaultClcIcon("actions/mirna_tools_folde_open" );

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
        return "miRNA Analysis";
    }

    @Override
    public ActionGroup getParent() {
        // The parent is resolved from the action manager each time it is asked for, which places
        // this submenu inside the RNA-seq group.
        return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ACTIONGROUP_KEY);
    }

    @Override
    public ActionGroup.GroupType getType() {
        return ActionGroup.SUBMENUTYPE;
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
