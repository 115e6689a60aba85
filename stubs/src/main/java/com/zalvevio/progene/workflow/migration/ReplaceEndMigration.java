// Stand-in for the workbench's ReplaceEndMigration: the step becomes the new tool with its default parameters.
package com.zalvevio.progene.workflow.migration;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;

import java.util.Collections;
import java.util.Map;

public class ReplaceEndMigration extends EndMigration {
    public ReplaceEndMigration(double fromVersion, String fromName, String toKey) {
        super(fromVersion, Collections.singletonList(fromName), toKey, null);
    }

    @Override
    protected boolean migrateParameters(AlgoParameters newParameters, AlgoParameters oldParameters, Target<String> errorTarget) {
        return true;
    }

    @Override
    protected boolean migrateLockingInformation(AlgoParameters newParameters, Map<String, WorkflowRole> lockingTarget, Map<String, WorkflowRole> oldLockingInformation, Target<String> errorTarget) {
        return true;
    }
}
