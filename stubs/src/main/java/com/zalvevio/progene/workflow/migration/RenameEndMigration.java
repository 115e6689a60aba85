// Stand-in for the workbench's RenameEndMigration: the tool was renamed; its steps keep key and parameters.
package com.zalvevio.progene.workflow.migration;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RenameEndMigration extends EndMigration {
    public RenameEndMigration(double fromVersion, String fromName, String toName) {
        this(fromVersion, Collections.singletonList(fromName), toName);
    }

    public RenameEndMigration(double fromVersion, List<String> fromNames, String toName) {
        super(fromVersion, fromNames, null, toName);
    }

    @Override
    protected boolean migrateParameters(AlgoParameters newParameters, AlgoParameters oldParameters, Target<String> errorTarget) {
        newParameters.restoreFromMap(oldParameters.asMap());
        return true;
    }

    @Override
    protected boolean migrateLockingInformation(AlgoParameters newParameters, Map<String, WorkflowRole> lockingTarget, Map<String, WorkflowRole> oldLockingInformation, Target<String> errorTarget) {
        lockingTarget.putAll(oldLockingInformation);
        return true;
    }
}
