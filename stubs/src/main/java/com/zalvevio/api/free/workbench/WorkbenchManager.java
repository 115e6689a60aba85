// Stand-in for the workbench's WorkbenchManager: the running workbench and its managers.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.actions.framework.ActionManager;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchManager extends ApplicationContext {
    private static WorkbenchManager sharedInstance;

    private final ActionManager actionManager = new ActionManager();
    private final WorkspaceManager workspaceManager = new WorkspaceManager();
    private final List<LaunchObserver> launchObservers = new ArrayList<>();

    protected WorkbenchManager() {
        StaticActionGroupDefinitions.registerAll(actionManager);
    }

    public static synchronized WorkbenchManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WorkbenchManager();
        }
        return sharedInstance;
    }

    /** Starts a new workbench, as when the application is started again. */
    public static synchronized WorkbenchManager restart() {
        sharedInstance = new WorkbenchManager();
        return sharedInstance;
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

    public WorkspaceManager getWorkspaceManager() {
        return workspaceManager;
    }

    public void addLaunchObserver(LaunchObserver observer) {
        launchObservers.add(observer);
    }

    /** Runs a plug-in initializer, as the workbench does at start. */
    public void initialize(PluginInitializer initializer) {
        initializer.init(this);
    }

    /** Tells the launch observers that launching is done. */
    public void fireLaunchDone() {
        for (LaunchObserver o : new ArrayList<>(launchObservers)) {
            o.launchDone();
        }
    }
}
