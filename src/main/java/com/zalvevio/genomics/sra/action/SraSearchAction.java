/*
 * Workbench action that opens a new SRA search object for editing in the current workspace. init
 * passes on to the base initialisation only when the "online_search" policy entry allows it. If
 * the policy lookup throws, the error is logged and the base init is skipped. The user-state
 * accessors just hold a serializable value for their callers.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.clc.actions.ActionsKeys;
import com.zalvevio.api.clc.framework.Policy;
import com.zalvevio.api.free.actions.framework.ClcSearchAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.structure.base.utils.Logger;
import com.zalvevio.genomics.base.sra.search.SraSearchObject;

import java.awt.event.ActionEvent;
import java.io.Serializable;

/**
 * The action to search in SRA
 */
public class SraSearchAction extends ClcSearchAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as null and changes only through setUserState.
	 */
	private Serializable wizardState = null;

	public static final String PLUGIN_GROUP = "free" ;

	public Serializable getUserState() {
		return wizardState;
	}

	public void setUserState(Serializable state) {
		this.wizardState = state;
	}


	public double getVersion() {
		return 1;
	}

	@Override
	public void init(WorkbenchManager manager) {
		// Starts as false, so a failed policy lookup leaves the action uninitialised.
		boolean allowed = false;
		try {
			allowed  = Policy.getInstance().getPolicyEntryAllowed("online_search");
		} catch (Exception e) {
			Logger.clcError(e.toString());
		}
		if (allowed)
			super.init(manager);
	}

	public String getClassKey() {
		return ActionsKeys.SRA_SEARCH;
	}

    /**
     * All objects can be searched
     * @param typeList
     * @return always true
     */
    public boolean appliesTo(Class<?>[] typeList) {
        return true;
    }

	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/download_reads_ncbi_sra");
	}

	public String getToolbarDescription() {
		return "SRA";
	}

	public String getName() {
		return "Search for Reads in SRA" ;
	}

	public int getPreferredMenuLocation() {
		return 10;
	}

	protected void execute(ActionEvent e) throws Exception {
		// Creates a fresh named search object on every run and opens it for editing in the current
		// workspace.
		manager.getWorkspaceManager().getCurrentWorkspace().edit (new ClcObject[] { SraSearchObject.createNamed() });
	}

	public String getToolTip() {
		return "Search for reads in the Sequencing Reads Archive at NCBI. (Requires an internet connection)";
	}

}
