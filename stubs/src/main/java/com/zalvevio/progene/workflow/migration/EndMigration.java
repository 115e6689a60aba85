// Stand-in for the workbench's end migrations: a saved step of a retired or renamed tool becomes a step of the tool that took its place.
package com.zalvevio.progene.workflow.migration;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EndMigration extends Migration<AlgoParameters> {
    /** A migrated step. */
    public static final class Result {
        public final boolean success;
        public final String toKey;
        public final String toName;
        public final AlgoParameters parameters;
        public final Map<String, WorkflowRole> roles;
        public final Map<String, String> inputPorts;
        public final Map<String, String> outputPorts;
        public final List<String> errors;

        Result(boolean success, String toKey, String toName, AlgoParameters parameters, Map<String, WorkflowRole> roles,
               Map<String, String> inputPorts, Map<String, String> outputPorts, List<String> errors) {
            this.success = success;
            this.toKey = toKey;
            this.toName = toName;
            this.parameters = parameters;
            this.roles = roles;
            this.inputPorts = inputPorts;
            this.outputPorts = outputPorts;
            this.errors = errors;
        }
    }

    private final List<String> fromNames;
    private final String toKey;
    private final String toName;

    protected EndMigration(double fromVersion, List<String> fromNames, String toKey, String toName) {
        super(fromVersion);
        this.fromNames = new ArrayList<>(fromNames);
        this.toKey = toKey;
        this.toName = toName;
    }

    public List<String> getFromNames() {
        return Collections.unmodifiableList(fromNames);
    }

    /** The key of the tool the step becomes, or null when the tool keeps its key. */
    public String getToKey() {
        return toKey;
    }

    /**
     * Migrates a step saved by the old tool. newParameters holds the new tool's defaults and is
     * filled in place.
     */
    public Result migrate(String oldKey, AlgoParameters oldParameters, Map<String, WorkflowRole> oldRoles, AlgoParameters newParameters) {
        List<String> errors = new ArrayList<>();
        Target<String> errorTarget = errors::add;
        Map<String, WorkflowRole> roles = new LinkedHashMap<>();
        boolean ok = migrateParameters(newParameters, oldParameters, errorTarget);
        // The locking result tells whether roles were copied (a step may have none), not whether the migration worked.
        migrateLockingInformation(newParameters, roles, oldRoles, errorTarget);
        return new Result(ok, toKey == null ? oldKey : toKey, toName, newParameters, roles, inputPortMap(), outputPortMap(), errors);
    }

    protected abstract boolean migrateParameters(AlgoParameters newParameters, AlgoParameters oldParameters, Target<String> errorTarget);

    protected abstract boolean migrateLockingInformation(AlgoParameters newParameters, Map<String, WorkflowRole> lockingTarget, Map<String, WorkflowRole> oldLockingInformation, Target<String> errorTarget);

    protected Map<String, String> inputPortMap() {
        return Collections.emptyMap();
    }

    protected Map<String, String> outputPortMap() {
        return Collections.emptyMap();
    }
}
