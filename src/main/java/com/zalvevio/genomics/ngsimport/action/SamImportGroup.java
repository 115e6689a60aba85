/*
 * Defines the "NGS Import" menu area group, keyed "sam_ngs_importers", whose parent is looked up
 * by the key "import_action_group".
 */
package com.zalvevio.genomics.ngsimport.action;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;

public class SamImportGroup extends ActionGroupPlugin {
	
	public static final String SAM_IMPORTERS = "sam_ngs_importers";
	public static final String PLUGIN_GROUP = "genomics";

	public String getName() {
		return "NGS Import";
	}

	public ActionGroup getParent() {
		// The parent is found by key each time this is called, so it depends on that group being
		// registered with the action manager.
		return getManager().getActionManager().findActionGroup("import_action_group");
	}

	public ActionGroup.GroupType getType() {
		return ActionGroup.AREATYPE;
	}

	public double getVersion() {
		return 1;
	}

	public String getClassKey() {
		return SamImportGroup.SAM_IMPORTERS; 
	}

	public int getPreferredMenuLocation() {
		return 20;
	}
	
}
