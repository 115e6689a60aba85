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

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public String toString() {
        return getName();
    }
}
