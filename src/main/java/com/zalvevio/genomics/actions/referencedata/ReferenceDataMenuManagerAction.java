/*
 * An action that opens the reference data manager dialog from the toolbar or the menu. Before
 * opening it, the action asks the reference data facade for its available data locations. If there
 * are none, it shows a warning and returns without creating the dialog. init assigns mnemonic D
 * and an accelerator of the menu shortcut modifier plus Shift plus D, and adds the action to the
 * utilities manage group.
 */
package com.zalvevio.genomics.actions.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ReferenceDataMenuManagerAction extends DefaultClcAction {
	public static final String PLUGIN_GROUP = "free";
	private static final long serialVersionUID = -6261270297280093133L;
	/**
	 * The class key is the fully qualified class name, written out as a string literal.
	 */
	public static final String CLASS_KEY = "com.zalvevio.genomics.actions.referencedata.ReferenceDataMenuManagerAction";

	public boolean isInToolBar() {
		return true;
	}

	@Override
	public final String getToolbarDescription() {
		return "References";
	}
	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/referencemanager");
	}

	public boolean isInMenu() {
		return true;
	}
	
	@Override
	public JComponent getToolbarComponent() {
		// No custom toolbar component is supplied for this action.
		return null;
	}
	
	@Override
	public String getName() {
		return "Manage Reference Data";
	}
	
	public final boolean invokesDialog() {
        return true;
    }
	
	public String getToolTip() {
		return "Manage reference data";
	}
	
	public int getPreferredMenuLocation() {
		return 30;
	}

	@Override
	protected final void execute(ActionEvent e) throws Exception {
		ReferenceDataFacade facade = ReferenceDataFacadeManager.getReferenceDataFacade();
		Collection<ReferenceDataLocation> availableDataLocations = facade.getAvailableDataLocations();
		// An empty collection means no locations are configured, so the dialog would have nothing
		// to manage and a warning is shown instead.
		if (availableDataLocations.isEmpty()) {
			JFrame parent = getManager().getCurrentMainFrame();
			ClcMessages.showWarning(parent, "No reference locations have been configured", "No reference location");
			return;
		}
		
		// The dialog is built fresh on every invocation and receives the workbench manager.
		ReferenceDataManagerDialog dialog = new ReferenceDataManagerDialog(getManager());
		dialog.setVisible(true);
	}
	
	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	@Override
	public void init(WorkbenchManager manager) {
		// The superclass init runs first so that getManager() and the inherited action keys are
		// ready.
		super.init(manager);
		putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		// Shift is added to the menu shortcut mask, so the shortcut needs both modifiers together
		// with D.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, MENU_SHORTCUT_KEY_MASK+InputEvent.SHIFT_DOWN_MASK));
		StaticActionGroupDefinitions.UTILITIES_MANAGE_GROUP.addAction(this);
	}
}
