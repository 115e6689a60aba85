// Stand-in for the workbench's ClcAction: a menu action of the workbench.
package com.zalvevio.api.free.actions.framework;

import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

public abstract class ClcAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    protected WorkbenchManager manager;

    public void init(WorkbenchManager manager) {
        this.manager = manager;
        putValue(NAME, getName());
        putValue(SHORT_DESCRIPTION, getToolTip());
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    /** The action's values; an action not initialised (a button's own action) is named by getName. */
    @Override
    public Object getValue(String key) {
        Object value = super.getValue(key);
        return value == null && NAME.equals(key) ? getName() : value;
    }

    public abstract String getName();

    public abstract String getClassKey();

    public double getVersion() {
        return 1.0;
    }

    public String getToolTip() {
        return getName();
    }

    public int getPreferredMenuLocation() {
        return Integer.MAX_VALUE;
    }

    protected ClcIcon createIcon() {
        return null;
    }

    protected ClcIcon createIcon(String name) {
        return new DefaultClcIcon(name);
    }

    public ClcIcon getIcon() {
        return createIcon();
    }

    public boolean isInMenu() {
        return true;
    }

    public boolean isInToolBar() {
        return false;
    }

    public boolean invokesDialog() {
        return true;
    }

    public boolean appliesTo(Class<?>[] typeList) {
        return false;
    }

    /** What the action does when chosen. */
    protected void execute(ActionEvent e) throws Exception {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            execute(e);
        } catch (Exception ex) {
            throw new IllegalStateException(getName() + " failed: " + ex.getMessage(), ex);
        }
    }

    /** The text under the action's tool bar button. */
    public String getToolbarDescription() {
        return getName();
    }

    /** A component of its own for the tool bar, or null for a plain button. */
    public javax.swing.JComponent getToolbarComponent() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
