/*
 * Defines the "Primers" submenu, identified by a public action group key, that PrimerImportAction
 * attaches itself to. Its parent is PrimerImportActionTopGroup, found by that group's ID, and it
 * uses one icon for both its open and closed states.
 */
package com.zalvevio.plugins.primertrim.actions.actiongroups;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

/**
 * Action group for {@link PrimerImportAction}s.
 * 
 * @see PrimerImportAction
 */
public class PrimerImportActionGroup extends ActionGroupPlugin {

	/** Unique action group ID --- {@value}. */
	public static final String ID = PublicActionGroupKeys.PRIMER_IMPORT_ACTIONGROUP_KEY;

	/** Plugin group. */
	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getName() {
		return "Primers";
	}

	@Override
	public ActionGroup getParent() {
		// The parent is resolved by ID on every call rather than cached, so it depends on the top
		// group being registered with the action manager.
		return getManager().getActionManager().findActionGroup(PrimerImportActionTopGroup.ID);
	}

	@Override
	public ActionGroup.GroupType getType() {
		return ActionGroup.SUBMENUTYPE;
	}

	@Override
	public double getVersion() {
		return 1.0;
	}

	@Override
	public String getClassKey() {
		// The class key is the same public key as ID, the key PrimerImportAction passes to
		// findActionGroup.
		return ID;
	}

	@Override
	public int getPreferredMenuLocation() {
		return 5;
	}

	@Override
	public ClcIcon getOpenIcon() {
		return new DefaultClcIcon("actions/primer_importers");
	}

	@Override
	public ClcIcon getCloseIcon() {
		// Delegates to getOpenIcon, so each call builds a new icon from the same
		// "actions/primer_importers" path.
		return getOpenIcon();
	}
}
