/*
 * Pairs a workflow role name with the default reference-data items gathered for it. The dialog
 * creates one per selected row and passes along the row's own item collection.
 */
package com.zalvevio.genomics.referencedata.custom.workflow;

import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowElementReferenceDataMapping;

import java.util.Collection;

public class WorkflowRoleSelection {
	private final String role;
	private final Collection<WorkflowElementReferenceDataMapping.Item> defaultItems;
	
	public WorkflowRoleSelection(String role, Collection<WorkflowElementReferenceDataMapping.Item> defaultItems) {
		this.role = role;
		this.defaultItems = defaultItems;
	}
	
	public String getRole() {
		return role;
	}
	
	public Collection<WorkflowElementReferenceDataMapping.Item> getDefaultItems() {
		return this.defaultItems;
	}
}
