/*
 * Declares the Tracks submenu, which sits under the utility tools group and is itself the parent
 * of TrackConversionActionGroup, because that group looks up its parent by the same track group
 * key returned here.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import java.awt.event.KeyEvent;

/**
 * Defines the group for actions regarding general tracks.
 */
public class GeneralTrackActionGroup extends ActionGroupPlugin
{
    /**
     * Unique id.
     */
    public static final String ID = PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY;
    /**
     * Plugin group.
     **/
    public static final String PLUGIN_GROUP = "free";

    /**
     * Only the mnemonic is set at construction; the name, parent, icons and ordering all come from
     * the overridden getters below.
     */
    public GeneralTrackActionGroup()
    {
       setMnemonic(KeyEvent.VK_T);
        
    }

    @Override
    public String getName()
    {
        return "Tracks";
    }

    @Override
    public ActionGroup getParent()
    {
        // Resolved by key through the manager each time it is asked, rather than cached in a
        // field.
        return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY);
    }

    @Override
    public ActionGroup.GroupType getType()
    {
        return ActionGroup.SUBMENUTYPE;
    }

    @Override
    public double getVersion()
    {
        return 0;
    }

    @Override
    public String getClassKey()
    {
        return ID;
    }

    @Override
    public ClcIcon getOpenIcon()
    { return new DefaultClcIcon("actions/gis_folder_new_open"); }

    @Override
    public ClcIcon getCloseIcon()
    { return new DefaultClcIcon("actions/gis_folder_new_close"); }

    @Override
    public int getPreferredMenuLocation()
    {
        // Ordering value among the children of the utility tools group.
        return 3;
    }
}
