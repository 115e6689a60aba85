// Stand-in for the workbench's ActionGroupPlugin: a menu group contributed by a plug-in.
package com.zalvevio.api.free.actions.framework;

import com.zalvevio.api.free.workbench.WorkbenchManager;

public abstract class ActionGroupPlugin extends ActionGroup {
    private WorkbenchManager manager;
    private int mnemonic;

    public void init(WorkbenchManager manager) {
        this.manager = manager;
    }

    public WorkbenchManager getManager() {
        return manager != null ? manager : WorkbenchManager.getSharedInstance();
    }

    public void setMnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
    }

    public void setMnemonic(char mnemonic) {
        this.mnemonic = Character.toUpperCase(mnemonic);
    }

    public int getMnemonic() {
        return mnemonic;
    }

    @Override
    public abstract String getName();

    @Override
    public abstract String getClassKey();

    public abstract double getVersion();
}
