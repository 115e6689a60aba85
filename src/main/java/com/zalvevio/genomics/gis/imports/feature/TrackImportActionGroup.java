/*
 * Defines the "Track Import" area group, keyed by ID, that ImportTrackAction joins. It nests under
 * the group found as "import_action_group" and asks for menu position 10.
 */
package com.zalvevio.genomics.gis.imports.feature;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;

public class TrackImportActionGroup extends ActionGroupPlugin {
	public static final String ID = "track_importers";
	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getName() {
		return "Track Import";
	}

	@Override
	public ActionGroup getParent() {
		// The parent is resolved by ID at call time, so that group must exist in the action
		// manager.
		return getManager().getActionManager().findActionGroup("import_action_group");
	}

	@Override
	public ActionGroup.GroupType getType() {
		return ActionGroup.AREATYPE;
	}

	@Override
	public double getVersion() {
		return 1.0;
	}

	@Override
	public String getClassKey() {
		return TrackImportActionGroup.ID;
	}

	@Override
	public int getPreferredMenuLocation() {
		return 10;
	}

}
