/*
 * Defines the "Variant Detection" submenu, nested under the variation detection group. The variant
 * actions here find it through CLASS_KEY and add themselves to it. The submenu asks for menu
 * position 0 and uses open and closed folder icons.
 */
package com.zalvevio.genomics.actions.combinedvariantcaller;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class CombinedVariantActionGroup extends ActionGroupPlugin{

    public static final String PLUGIN_GROUP = "genomics";
    /**
     * The key the actions pass to findActionGroup. Changing it cuts them off from this menu.
     */
    public static final String CLASS_KEY = PublicActionGroupKeys.COMBINED_VARIANT_DETECTION_ACTIONGROUP_KEY;  
    
    @Override
    public double getVersion() {
        return 1.0;
    }

    @Override
    public String getClassKey() {
        return CLASS_KEY;
    }

    @Override
    public String getName() {
        return "Variant Detection";
    }

    @Override
    public ActionGroup getParent() {
        // The parent is found at call time through the action manager, so it depends on the
        // variation detection group being registered.
        return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY);
    }

    @Override
    public ActionGroup.GroupType getType() {
        return ActionGroup.SUBMENUTYPE;
    }

    @Override
    public int getPreferredMenuLocation() {
        return 0;
    }

    @Override
    public ClcIcon getOpenIcon() {
        return new DefaultClcIcon("actions/variant_detection_folder_open");
    }

    @Override
    public ClcIcon getCloseIcon() {
        return new DefaultClcIcon("actions/variant_detection_folder_closed");
    }
}
