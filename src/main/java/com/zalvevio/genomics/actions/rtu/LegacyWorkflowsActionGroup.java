/*
 * Declares the "Legacy Workflows" submenu inside the Template Workflows group. Like its siblings,
 * it finds its parent among the static toolbox top group's children by the applications key and
 * uses T as its mnemonic. Its preferred location is Integer.MAX_VALUE, the largest value among the
 * groups in this package.
 */
package com.zalvevio.genomics.actions.rtu;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import java.awt.event.KeyEvent;

public class LegacyWorkflowsActionGroup extends ActionGroupPlugin {
    /**
     * The group is registered under this public key.
     */
    public static final String ID = PublicActionGroupKeys.LEGACY_WORKFLOWS_ACTIONGROUP_KEY;

    public static final String PLUGIN_GROUP = "free";

    /**
     * Integer.MAX_VALUE exceeds the 10 and 20 used by the sibling groups, so no sibling can set a
     * larger value.
     */
    public static final int PREFERRED_LOCATION = Integer.MAX_VALUE;

    public LegacyWorkflowsActionGroup() {
        setMnemonic(KeyEvent.VK_T);
    }

    @Override
    public String getName() {
        return "Legacy Workflows";
    }

    @Override
    public ActionGroup getParent() {
        // If the applications group is not a child of the top group, this lookup cannot find the
        // parent.
        return StaticActionGroupDefinitions.TOOLBOX_TOP_GROUP
                .getChildGroup(PublicActionGroupKeys.APPLICATIONS_ACTIONGROUP_KEY);
    }

    @Override
    public GroupType getType() {
        return ActionGroup.SUBMENUTYPE;
    }

    @Override
    public double getVersion() {
        return 0.0;
    }

    @Override
    public String getClassKey() {
        return ID;
    }

    @Override
    public ClcIcon getOpenIcon() {
        // A new icon is built per call; both names share the legacy_wf_folder prefix.
        return new DefaultClcIcon("actions/legacy_wf_folder_open");
    }

    @Override
    public ClcIcon getCloseIcon() {
        return new DefaultClcIcon("actions/legacy_wf_folder_closed");
    }

    @Override
    public int getPreferredMenuLocation() {
        return PREFERRED_LOCATION;
    }
}
