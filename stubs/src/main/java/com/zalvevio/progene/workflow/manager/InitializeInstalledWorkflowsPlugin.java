// Stand-in for the workbench's InitializeInstalledWorkflowsPlugin: installs the workflows of the registered folders as menu items, once the menus exist.
package com.zalvevio.progene.workflow.manager;

import com.zalvevio.api.base.session.LaunchObserver;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.workbench.PluginInitializer;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.free.workbench.WorkflowLocation;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class InitializeInstalledWorkflowsPlugin extends PluginInitializer {
    /** An installed workflow in the menu. */
    public static final class WorkflowAction extends ClcAction {
        private static final long serialVersionUID = 1L;
        private final transient Workflow workflow;
        private final String toolTip;

        WorkflowAction(Workflow workflow, String toolTip) {
            this.workflow = workflow;
            this.toolTip = toolTip;
        }

        public Workflow getWorkflow() {
            return workflow;
        }

        @Override
        public String getName() {
            return workflow.getName();
        }

        @Override
        public String getClassKey() {
            return "workflow:" + workflow.getKey();
        }

        @Override
        public String getToolTip() {
            return toolTip;
        }
    }

    @Override
    public double getVersion() {
        return 1.0;
    }

    /**
     * Once launching is done, each workflow file (*.workflow: key, name, description and group, as
     * properties) of the registered folders becomes a menu item in its group.
     */
    protected void initWorkflows(WorkbenchManager manager) {
        WorkbenchWorkflowManager workflows = (WorkbenchWorkflowManager) manager.getWorkflowManager();
        manager.addLaunchObserver(new LaunchObserver() {
            @Override
            public void launchingIsDone() {
                for (WorkflowLocation location : workflows.getLocations()) {
                    for (Path file : files(location.getFolder(), "*.workflow")) {
                        Properties p = new Properties();
                        try (Reader r = Files.newBufferedReader(file)) {
                            p.load(r);
                        } catch (IOException e) {
                            continue;
                        }
                        Workflow w = new Workflow(p.getProperty("key", file.getFileName().toString()), p.getProperty("name", ""),
                                p.getProperty("description", ""), p.getProperty("group", ""));
                        ActionGroup group = manager.getActionManager().findActionGroup(w.getGroup());
                        if (group != null) {
                            WorkflowAction action = new WorkflowAction(w, location.getToolTip(w));
                            action.init(manager);
                            manager.getActionManager().registerAction(action);
                            group.addAction(action);
                            workflows.addInstalled(w);
                        }
                    }
                }
            }
        });
    }

    /** The workflow snippets (*.snippet files) of the registered folders, by file name. */
    protected void initSnippets(WorkbenchManager manager) {
        WorkbenchWorkflowManager workflows = (WorkbenchWorkflowManager) manager.getWorkflowManager();
        for (WorkflowLocation location : workflows.getLocations()) {
            for (Path file : files(location.getFolder(), "*.snippet")) {
                workflows.addSnippet(file.getFileName().toString().replaceFirst("\\.snippet$", ""));
            }
        }
    }

    private static List<Path> files(Path folder, String glob) {
        List<Path> result = new ArrayList<>();
        if (Files.isDirectory(folder)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(folder, glob)) {
                s.forEach(result::add);
            } catch (IOException e) {
                return result;
            }
        }
        result.sort(null);
        return result;
    }
}
