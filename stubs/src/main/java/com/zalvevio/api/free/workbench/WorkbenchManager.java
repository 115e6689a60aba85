// Stand-in for the workbench's WorkbenchManager: the running workbench and its managers.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.session.LaunchObserver;
import com.zalvevio.api.free.actions.framework.ActionManager;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.framework.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchManager extends ApplicationContext {
    private static WorkbenchManager sharedInstance;

    private final ActionManager actionManager = new ActionManager();
    private final WorkspaceManager workspaceManager = new WorkspaceManager();
    private final List<LaunchObserver> launchObservers = new ArrayList<>();
    private final PreferenceManager preferenceManager = new PreferenceManager();
    private javax.swing.JFrame currentMainFrame;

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

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    private final MainFrame mainFrame = new MainFrame();
    private final com.zalvevio.api.base.io.ImportPluginManager importPluginManager = new com.zalvevio.api.base.io.ImportPluginManager();

    public com.zalvevio.api.base.io.ImportPluginManager getImportPluginManager() {
        return importPluginManager;
    }

    private final com.zalvevio.api.base.io.ExportPluginManager exportPluginManager = new com.zalvevio.api.base.io.ExportPluginManager();

    public com.zalvevio.api.base.io.ExportPluginManager getExportPluginManager() {
        return exportPluginManager;
    }

    /** The main window's services, such as its status line. */
    public MainFrame getMainFrame() {
        return mainFrame;
    }

    /** The main window, or null when the workbench shows none. */
    public javax.swing.JFrame getCurrentMainFrame() {
        return currentMainFrame;
    }

    public void setCurrentMainFrame(javax.swing.JFrame frame) {
        this.currentMainFrame = frame;
    }

    private final com.zalvevio.api.free.editors.framework.EditorManager editorManager = new com.zalvevio.api.free.editors.framework.EditorManager();
    private final com.zalvevio.api.base.process.ProcessManager processManager = new com.zalvevio.api.base.process.ProcessManager();
    private final LicenseManager licenseManager = new LicenseManager();
    private final List<String> shownHelpIds = new ArrayList<>();
    /** The help pages are the host's: the broker keeps the IDs it is asked to show. */
    private final javax.help.HelpBroker helpBroker = new javax.help.DefaultHelpBroker() {
        @Override
        public void showID(String id, String presentation, String presentationName) {
            shownHelpIds.add(id);
        }
    };

    private final List<com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin> emptyPanelPlugins = new ArrayList<>();

    public void addEmptyPanelPlugin(com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin plugin) {
        emptyPanelPlugins.add(plugin);
    }

    /** The plug-in whose panel the workspace shows while nothing is open: the one of highest priority, or null. */
    public com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin getEmptyPanelPlugin() {
        com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin best = null;
        for (com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin p : emptyPanelPlugins) {
            if (best == null || p.getPriority() > best.getPriority()) {
                best = p;
            }
        }
        return best;
    }

    private java.util.function.Consumer<com.zalvevio.api.free.actions.framework.ClcAction> actionStarter;

    /** What starts a tool chosen outside the menus, such as from an editor's button: the main window opens its wizard. */
    public void setActionStarter(java.util.function.Consumer<com.zalvevio.api.free.actions.framework.ClcAction> starter) {
        this.actionStarter = starter;
    }

    /** Starts the tool as the workbench does; without a main window nothing is shown. */
    public void startAction(com.zalvevio.api.free.actions.framework.ClcAction action) {
        if (actionStarter != null) {
            actionStarter.accept(action);
        }
    }

    public com.zalvevio.api.free.editors.framework.EditorManager getEditorManager() {
        return editorManager;
    }

    public com.zalvevio.api.base.process.ProcessManager getProcessManager() {
        return processManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public javax.help.HelpBroker getHelpBroker() {
        return helpBroker;
    }

    /** The help pages asked for so far, by ID. */
    public List<String> getShownHelpIds() {
        return new ArrayList<>(shownHelpIds);
    }

    private final com.zalvevio.api.free.framework.usersettings.UserSettingsManager userSettingsManager = new com.zalvevio.api.free.framework.usersettings.UserSettingsManager();
    private final WorkflowManager workflowManager = new com.zalvevio.progene.workflow.manager.WorkbenchWorkflowManager();
    private final com.zalvevio.api.free.gui.dialog.ExceptionHandlerRegister exceptionHandlerRegister = new com.zalvevio.api.free.gui.dialog.ExceptionHandlerRegister();

    public com.zalvevio.api.free.framework.usersettings.UserSettingsManager getUserSettingsManager() {
        return userSettingsManager;
    }

    public WorkflowManager getWorkflowManager() {
        return workflowManager;
    }

    public com.zalvevio.api.free.gui.dialog.ExceptionHandlerRegister getExceptionHandlerRegister() {
        return exceptionHandlerRegister;
    }

    public void addLaunchObserver(LaunchObserver observer) {
        launchObservers.add(observer);
    }

    /** Runs a plug-in initializer, as the workbench does at start. */
    public void initialize(PluginInitializer initializer) {
        initializer.init(this);
    }

    /** Tells the launch observers that launching is done; an observer that fails is logged and the others are still told. */
    public void fireLaunchDone() {
        for (LaunchObserver o : new ArrayList<>(launchObservers)) {
            try {
                o.launchingIsDone();
            } catch (RuntimeException e) {
                org.slf4j.LoggerFactory.getLogger(WorkbenchManager.class).error("Launch observer " + o + " failed", e);
            }
        }
    }
}
