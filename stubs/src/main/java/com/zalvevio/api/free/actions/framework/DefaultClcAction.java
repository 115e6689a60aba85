// Stand-in for the workbench's DefaultClcAction: an action that runs its execute method when chosen.
package com.zalvevio.api.free.actions.framework;

import java.awt.Toolkit;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

public abstract class DefaultClcAction extends ClcAction {
    private static final long serialVersionUID = 1L;

    public static final int MENU_SHORTCUT_KEY_MASK = GraphicsEnvironment.isHeadless()
            ? InputEvent.CTRL_DOWN_MASK : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

    protected abstract void execute(ActionEvent e) throws Exception;

    /** An action's key is its class name unless it names one. */
    @Override
    public String getClassKey() {
        return getClass().getName();
    }

    public void checkEnabled() {
    }

    /** Runs execute; an action a button made for itself, never initialised, works in the shared workbench. */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (manager == null) {
            manager = com.zalvevio.api.free.workbench.WorkbenchManager.getSharedInstance();
        }
        try {
            execute(e);
        } catch (Exception ex) {
            throw new IllegalStateException(getName() + " failed: " + ex.getMessage(), ex);
        }
    }
}
