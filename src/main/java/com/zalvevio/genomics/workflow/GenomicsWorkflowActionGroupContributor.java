/*
 * Adds the NGS importer actions and the expression-data import action to a workflow action group,
 * and does so only when the group's class key is "import". The action manager is fetched from the
 * stored workbench manager on each call. Lookups therefore see whatever groups and actions are
 * registered at that moment.
 */
package com.zalvevio.genomics.workflow;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionManager;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.free.workbench.WorkflowActionGroup;
import com.zalvevio.api.progene.workflow.action.WorkflowActionGroupContributor;

import java.util.Collections;
import java.util.List;

public class GenomicsWorkflowActionGroupContributor implements WorkflowActionGroupContributor {

	private final WorkbenchManager manager;

	public GenomicsWorkflowActionGroupContributor(WorkbenchManager wbManager) {
		this.manager = wbManager;
	}

	@Override
	public void contributeTo(WorkflowActionGroup actionGroup) {            
            // Any other class key leaves the group untouched. Calling equals on the literal also
            // means a null key simply fails the test.
            if ("import".equals(actionGroup.getClassKey())){
                ActionManager actionManager = manager.getActionManager();
                // Add the importers
                ActionGroup ngsImportGroup = actionManager.findActionGroup("ngs_importers");
                // A missing importer group is skipped, so the expression-data import below can
                // still be added.
                if (ngsImportGroup != null) {
                    List<ClcAction> containedActions = ngsImportGroup.getContainedActionsDeep();
                    actionGroup.addPreserveOrderFromActionGroup(ngsImportGroup, containedActions);                    
                }
                ActionGroup expressionTrackImportActionGroup = actionManager.findActionGroup("rnaseq_importer");
                ClcAction expressionTrackImportAction = actionManager.getAction("import_expression_data");
                // Both the group and the single action must exist. Only that one action is added,
                // not the whole group, and the group is passed along so its order can be kept.
                if (expressionTrackImportActionGroup != null && expressionTrackImportAction != null){                    
                    actionGroup.addPreserveOrderFromActionGroup(expressionTrackImportActionGroup,
                            Collections.singletonList(expressionTrackImportAction));                    
                }
            }
	}
}
