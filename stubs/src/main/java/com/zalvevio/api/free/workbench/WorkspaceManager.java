// Stand-in for the workbench's WorkspaceManager.
package com.zalvevio.api.free.workbench;

public class WorkspaceManager {
    private final Workspace currentWorkspace = new Workspace();

    public Workspace getCurrentWorkspace() {
        return currentWorkspace;
    }
}
