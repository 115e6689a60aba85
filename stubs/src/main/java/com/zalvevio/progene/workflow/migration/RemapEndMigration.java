// Stand-in for the workbench's RemapEndMigration: the step becomes the new tool, its parameters, locks and ports mapped over.
package com.zalvevio.progene.workflow.migration;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemapEndMigration extends EndMigration {
    private final Map<String, String> inputPortMap;
    private final Map<String, String> outputPortMap;

    public RemapEndMigration(double fromVersion, String fromName, String toKey) {
        this(fromVersion, fromName, toKey, Collections.emptyMap(), Collections.emptyMap());
    }

    public RemapEndMigration(double fromVersion, String fromName, String toKey, Map<String, String> inputPortMap, Map<String, String> outputPortMap) {
        super(fromVersion, Collections.singletonList(fromName), toKey, null);
        this.inputPortMap = new LinkedHashMap<>(inputPortMap);
        this.outputPortMap = new LinkedHashMap<>(outputPortMap);
    }

    @Override
    protected final boolean migrateParameters(AlgoParameters newParameters, AlgoParameters oldParameters, Target<String> errorTarget) {
        return doMigrateParameters(newParameters, oldParameters, errorTarget);
    }

    @Override
    protected final boolean migrateLockingInformation(AlgoParameters newParameters, Map<String, WorkflowRole> lockingTarget, Map<String, WorkflowRole> oldLockingInformation, Target<String> errorTarget) {
        return doMigrateLockingInformation(newParameters, lockingTarget, oldLockingInformation, errorTarget);
    }

    /** By default the new tool keeps its default parameters. */
    protected boolean doMigrateParameters(AlgoParameters newParameters, AlgoParameters oldParameters, Target<String> errorTarget) {
        return true;
    }

    /** By default no parameter is locked. */
    protected boolean doMigrateLockingInformation(AlgoParameters newParameters, Map<String, WorkflowRole> lockingTarget, Map<String, WorkflowRole> oldLockingInformation, Target<String> errorTarget) {
        return true;
    }

    @Override
    protected Map<String, String> inputPortMap() {
        return inputPortMap;
    }

    @Override
    protected Map<String, String> outputPortMap() {
        return outputPortMap;
    }

    protected <T> void assign(AlgoParameters parameters, Key<T> key, T value) {
        parameters.putValue(key.getUniqueKey(), value);
    }

    protected void assignRoleForKey(Key<?> key, Map<String, WorkflowRole> lockingTarget, WorkflowRole role) {
        lockingTarget.put(key.getUniqueKey(), role);
    }

    protected static <T> T getOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /** The unique key that a tool whose parameters had this class key stored the local key under. */
    protected static String getUniqueKey(String classKey, String key) {
        return classKey + "." + key;
    }

    protected static String getKeyForParameterClassKey(String uniqueKey) {
        return AlgoParametersInterpreter.getLocalKey(uniqueKey);
    }

    /**
     * Gives the parameter the value the old parameters hold under the local key. An old value
     * missing leaves the default; false when the value does not fit.
     */
    protected boolean assignParameterFromMap(Parameter<?> parameter, String localKey, Map<String, Parameter<?>> oldByLocalKey, Target<String> errors) {
        Parameter<?> old = oldByLocalKey.get(localKey);
        if (old == null) {
            return true;
        }
        Object value = old.getValue();
        Object current = parameter.getValue();
        if (value != null && current != null && !current.getClass().isInstance(value)) {
            errors.put("The value of " + localKey + " can't be used: " + value);
            return false;
        }
        ParameterTools.assignParameter(parameter, old);
        return true;
    }
}
