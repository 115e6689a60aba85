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

    public void checkEnabled() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            execute(e);
        } catch (Exception ex) {
            throw new IllegalStateException(getName() + " failed: " + ex.getMessage(), ex);
        }
    }
}
