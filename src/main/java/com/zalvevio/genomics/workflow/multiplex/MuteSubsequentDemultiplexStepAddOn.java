/*
 * Decides whether a workflow element's step should be muted: it is muted only when the element is
 * the demultiplex element of a demultiplex definition found among the input's connections. The
 * shared INSTANCE holds no state, so one object serves every call.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.workflow.WorkflowConnection;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.workflow.execution.MuteWorkflowElementInput;
import com.zalvevio.api.clc.workflow.execution.MuteWorkflowElementStepAddOn;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinition;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinitions;

import java.util.Collection;

public class MuteSubsequentDemultiplexStepAddOn implements MuteWorkflowElementStepAddOn {

	public static final MuteSubsequentDemultiplexStepAddOn INSTANCE = new MuteSubsequentDemultiplexStepAddOn();

	@Override
	public boolean isMuteElementStep(MuteWorkflowElementInput input) {
		Collection<? extends WorkflowConnection> connections = input.getConnections();
		// Without connections there can be no demultiplex definitions, so the element is never
		// muted.
		if (connections == null) {
			return false;
		}
		Collection<DemultiplexDefinition> demultiplexDefinitions = DemultiplexDefinitions.getDemultiplexDefinitions(connections);
		if (demultiplexDefinitions.isEmpty()) {
			return false;
		}

		WorkflowElement element = input.getElement();
		// Matching uses equals, and the first match returns; for example, with two definitions
		// where only the second names this element, the loop returns true on the second pass.
		for (DemultiplexDefinition demultiplexDefinition : demultiplexDefinitions) {
			WorkflowElement demultiplexElement = demultiplexDefinition.getDemultiplexElement();
			if (element.equals(demultiplexElement)) {
				return true;
			}
		}
		return false;
	}

}
