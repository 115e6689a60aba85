// Stand-in for the workbench's WorkspaceManager.
package com.zalvevio.api.free.workbench;

public class WorkspaceManager {
    private final Workspace currentWorkspace = new Workspace();

    public Workspace getCurrentWorkspace() {
        return currentWorkspace;
    }

    /** The view whose selection actions work on: the current navigator. */
    public com.zalvevio.api.free.framework.currentobject.CurrentObjectsContainer getCurrentObjectsContainer() {
        return currentWorkspace.getCurrentNavigator();
    }
}
