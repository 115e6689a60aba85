/*
 * Defines the "De Novo Sequencing" submenu under the toolbox's top group, with the mnemonic A and
 * separate open and closed icons. DeNovoAction finds this group through ID when it registers
 * itself.
 */
package com.zalvevio.genomics.actions.powerassembly;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class DeNovoAssemblyActionGroup extends ActionGroupPlugin {

    public static final String PLUGIN_GROUP = "free";
    
    /**
     * DeNovoAction.addToActionGroup looks the group up by this key, so changing it moves or
     * orphans that action.
     */
    public static final String ID = PublicActionGroupKeys.DE_NOVO_ACTIONGROUP_KEY;
	
    public DeNovoAssemblyActionGroup() {
    	setMnemonic('A');
    }
    
    @Override
	public String getName() {
		return "De Novo Sequencing";
	}

	@Override
	public ActionGroup getParent() {
		return StaticActionGroupDefinitions.TOOLBOX_TOP_GROUP;
	}

	@Override
	public GroupType getType() {
		return ActionGroup.SUBMENUTYPE;
	}

	@Override
	public double getVersion() {
		return 0;
	}

	@Override
	public String getClassKey() {
		return ID;
	}

	@Override
	public ClcIcon getOpenIcon() {
		return new DefaultClcIcon("actions/de_novo_open");
	}

	@Override
	public ClcIcon getCloseIcon() {
		return new DefaultClcIcon("actions/de_novo_closed");
	}

	@Override
	public int getPreferredMenuLocation() {
		// Position of this submenu among its siblings in the toolbox top group.
		return 145;
	}

}
