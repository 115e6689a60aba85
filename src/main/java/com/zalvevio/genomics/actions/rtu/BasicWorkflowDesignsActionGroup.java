/*
 * Declares the "Basic Workflow Designs" submenu as a child of the Template Workflows group. Its
 * parent is found among the toolbox top group's children by the applications key, so
 * ApplicationsActionGroup must be registered there for the lookup to find it. Its preferred
 * location of 20 lies between the 10 of Preparing Raw Data and the Integer.MAX_VALUE of Legacy
 * Workflows.
 */
package com.zalvevio.genomics.actions.rtu;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import java.awt.event.KeyEvent;

public class BasicWorkflowDesignsActionGroup extends ActionGroupPlugin {

    public static final String ID = PublicActionGroupKeys.BASIC_WORKFLOW_DESIGNS_ACTIONGROUP_KEY;

    public static final String PLUGIN_GROUP = "free";

    /**
     * Public so the value can be read without an instance; getPreferredMenuLocation returns it.
     */
    public static final int PREFERRED_LOCATION = 20;

    public BasicWorkflowDesignsActionGroup() {
        // Uses the same T mnemonic as the other template workflow groups.
        setMnemonic(KeyEvent.VK_T);
    }

    @Override
    public String getName() {
        return "Basic Workflow Designs";
    }

    @Override
    public ActionGroup getParent() {
        // The parent is found by key among the static top group's children, not through the action
        // manager.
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
        return new DefaultClcIcon("actions/basic_twf_folder_open");
    }

    @Override
    public ClcIcon getCloseIcon() {
        return new DefaultClcIcon("actions/basic_twf_folder_closed");
    }

    @Override
    public int getPreferredMenuLocation() {
        return PREFERRED_LOCATION;
    }
}
