// Stand-in for the workbench's ClcSearchAction: a search of an online database, in the File menu's Search group.
package com.zalvevio.api.free.actions.framework;

import com.zalvevio.api.free.workbench.WorkbenchManager;

public abstract class ClcSearchAction extends DefaultClcAction {
    private static final long serialVersionUID = 1L;

    @Override
    public void init(WorkbenchManager manager) {
        super.init(manager);
        ActionGroup search = manager.getActionManager().findActionGroup(StaticActionGroupDefinitions.FILE_SEARCH_GROUP.getClassKey());
        if (search != null) {
            search.addAction(this);
        }
    }

    public String getToolbarDescription() {
        return getName();
    }
}
