// Stand-in for the workbench's ReferenceDataAccessor: gives a workflow the URLs of reference data items by role.
package com.zalvevio.api.clc.workflow.guide.refdata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;

public interface ReferenceDataAccessor {
    ClcUrlBean getReferenceClcUrlBean(String workflowRole) throws ReferenceDataAccessException;

    ClcUrlBean getReferenceClcUrlBean(String workflowRole, String itemName) throws ReferenceDataAccessException;

    ClcUrlBean getReferenceClcUrlBeanContainingName(String workflowRole, String itemNameSubstring) throws ReferenceDataAccessException;
}
