/*
 * Declares an unnamed area-type action group that nests under the group keyed
 * "import_action_group". Its ID is the public key that PrimerImportActionGroup looks up as its
 * parent, so this group is the link between the import menu and the "Primers" submenu.
 */
package com.zalvevio.plugins.primertrim.actions.actiongroups;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;

/**
 * Action group for {@link PrimerImportAction}s.
 * 
 * @see PrimerImportAction
 */
public class PrimerImportActionTopGroup extends ActionGroupPlugin {

	/** Unique action group ID --- {@value}. */
	public static final String ID = PublicActionGroupKeys.PRIMER_IMPORT_TOP_ACTIONGROUP_KEY;

	/** Plugin group. */
	public static final String PLUGIN_GROUP = "genomics";

	/** Action group location --- {@value}. */
	@SuppressWarnings("unused")
	public static final int PRIMER_GROUP_LOCATION = 5;

	@Override
	public String getName() {
		// The empty name leaves this area group without a visible label of its own.
		return "";
	}

	@Override
	public ActionGroup getParent() {
		// The parent is found by a literal key rather than a PublicActionGroupKeys constant, so a
		// change to that key must be made here by hand.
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
		return ID;
	}

	@Override
	public int getPreferredMenuLocation() {
		return 35;
	}
}
