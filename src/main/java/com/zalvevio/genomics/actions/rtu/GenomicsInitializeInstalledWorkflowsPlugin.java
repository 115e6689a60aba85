/*
 * Registers the product's installed "workflows" folder with the workbench workflow manager, then
 * initializes workflows and snippets. It also schedules the removal of empty template workflow
 * groups until launch. The location is registered before initWorkflows and initSnippets run, and
 * the cleanup is deferred to a launch observer so it runs after this setup.
 */
package com.zalvevio.genomics.actions.rtu;

import com.zalvevio.api.base.framework.ProgramInfo;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.free.workbench.WorkflowLocation;
import com.zalvevio.progene.workflow.manager.InitializeInstalledWorkflowsPlugin;
import com.zalvevio.progene.workflow.manager.WorkbenchWorkflowManager;

import java.nio.file.Paths;

public class GenomicsInitializeInstalledWorkflowsPlugin extends InitializeInstalledWorkflowsPlugin {

    @Override
    public String getClassKey() {
        // The class key is the fully qualified class name.
        return "com.zalvevio.genomics.actions.rtu.GenomicsInitializeInstalledWorkflowsPlugin";
    }

    @Override
    protected void init(WorkbenchManager manager) {
        // The folder is resolved against the product home directory; the second constructor
        // argument is false.
        WorkflowLocation genomicsWorkflowLocation = new WorkflowLocation(
                Paths.get(ProgramInfo.getProductHomeDir(), "workflows"), false) {

            // The only override: tooltips show the workflow's description passed through
            // StringTools.getTooltipText.
            @Override
            public String getToolTip(Workflow workflow) {
                return StringTools.getTooltipText(workflow.getDescription());
            }
        };

        getWorkbenchWorkflowManager(manager).registerLocation(genomicsWorkflowLocation);

        initWorkflows(manager);
        initSnippets(manager);
        // Once the installed workflows are in their groups, the groups left empty are removed.
        manager.addLaunchObserver(() -> RTUWorkflowGroupCleanup.purgeRTUWorkflowGroups(manager));
    }

    private WorkbenchWorkflowManager getWorkbenchWorkflowManager(WorkbenchManager manager) {
        // Casts without a check, so the manager's workflow manager must be a
        // WorkbenchWorkflowManager, or a ClassCastException is thrown.
        return (WorkbenchWorkflowManager)manager.getWorkflowManager();
    }
}
