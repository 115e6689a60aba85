/*
 * Declares the top-level "Template Workflows" submenu directly under the static toolbox top group.
 * The workflow design groups in this package nest under it through its key, and
 * RTUWorkflowGroupCleanup starts its purge of empty groups from it.
 */
package com.zalvevio.genomics.actions.rtu;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import java.awt.event.KeyEvent;

public class ApplicationsActionGroup extends ActionGroupPlugin {

    /**
     * RTUWorkflowGroupCleanup uses this key to find the root of the template workflow tree.
     */
    public static final String ID = PublicActionGroupKeys.APPLICATIONS_ACTIONGROUP_KEY;

    public static final String PLUGIN_GROUP = "free";

    public ApplicationsActionGroup() {
        // Sets T as the keyboard mnemonic; the child groups in this package set the same letter.
        setMnemonic(KeyEvent.VK_T);
    }

    @Override
    public String getName() {
        return "Template Workflows";
    }

    @Override
    public ActionGroup getParent() {
        // The parent is a static definition, so no manager lookup is needed.
        return StaticActionGroupDefinitions.TOOLBOX_TOP_GROUP;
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
        // A new icon object is created on every call, unlike the RNA groups, which share static
        // icons.
        return new DefaultClcIcon("actions/biomedical/applications_folder_open");
    }

    @Override
    public ClcIcon getCloseIcon() {
        return new DefaultClcIcon("actions/biomedical/applications_folder_closed");
    }

    @Override
    public int getPreferredMenuLocation() {
        // A negative preferred location among the toolbox top group's entries.
        return -1;
    }
}
