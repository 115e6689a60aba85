/*
 * Declares an area-type action group nested under the group registered as "import_action_group".
 * Its key is the same public constant that ImportImmuneReferenceAction uses to add itself to a
 * group.
 */
package com.zalvevio.genomics.actions.importer;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;

public class PluginImportersActionGroup extends ActionGroupPlugin
{
	public static final String PLUGIN_GROUP = "genomics";

	public PluginImportersActionGroup()
	{
	}
	
	public String getName()
	{
		return "";
	}
	
	public ActionGroup getParent()
	{
		// The parent is looked up through the manager again on every call.
		return this.getManager().getActionManager().findActionGroup("import_action_group");
	}
	
	public ActionGroup.GroupType getType()
	{
		return ActionGroup.AREATYPE;
	}
	
	public double getVersion()
	{
		return 1.0;
	}
	
	public String getClassKey()
	{
		return PublicActionGroupKeys.PLUGIN_IMPORTERS_ACTION_GROUP_ID;
	}
	
	public int getPreferredMenuLocation()
	{
		return 40;
	}
}
