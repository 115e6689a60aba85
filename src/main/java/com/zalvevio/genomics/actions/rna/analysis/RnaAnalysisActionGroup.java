/*
 * Declares the "RNA-Seq Tools" submenu that holds the RNA-Seq analysis tools, placed under the
 * group registered with the RNA-Seq action group key. The framework reads its key, name, parent,
 * type and icons through the overridden getters.
 */
package com.zalvevio.genomics.actions.rna.analysis;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

/**
 * Action group that contains the RNA-Seq analysis tools
 */
public class RnaAnalysisActionGroup extends ActionGroupPlugin {

    /**
     * ID name of the <code>RnaAnalysisActionGroup</code>
     */
    public static final String ID = PublicActionGroupKeys.RNA_SEQ_ANALYSIS_ACTIONGROUP_KEY;

    /**
     * Plugin group name, shared with the other genomics actions and groups.
     */
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Both icons are built once and the same objects are returned on every call to getCloseIcon
     * and getOpenIcon.
     */
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_CLOSED =
            new DefaultClcIcon("actions/rna_expert_folder_closed");
    private static final DefaultClcIcon TOOLS_ACTION_GROUP_ICON_OPEN =
            new DefaultClcIcon("actions/rna_expert_folder_open");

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
        return "RNA-Seq Tools";
    }

    @Override
    public ActionGroup getParent() {
        // The parent is looked up by key through the manager on each call rather than cached, so
        // it reflects whatever group is registered under the RNA-Seq key at that moment.
        return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ACTIONGROUP_KEY);
    }

    @Override
    public GroupType getType() {
        // A submenu type, so the group opens as its own nested menu.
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
