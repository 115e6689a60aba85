// Stand-in for the workbench's AddParameterMigration: a version step of a tool that gives saved steps the parameters it added.
package com.zalvevio.api.clc.migration.parameters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddParameterMigration<T, U> extends Migration<T> {
    /** The saved workflow step being migrated: who may change each of its parameters. */
    public static class Element {
        private Map<String, WorkflowRole> parametersByRole = new LinkedHashMap<>();

        public Map<String, WorkflowRole> getParametersByRole() {
            return new LinkedHashMap<>(parametersByRole);
        }

        public void setParametersByRole(Map<String, WorkflowRole> parametersByRole) {
            this.parametersByRole = new LinkedHashMap<>(parametersByRole);
        }
    }

    private final double toVersion;
    private final T defaults;
    private final Map<String, U> added;
    protected Element element;

    /** Steps saved at fromVersion get the added values and come out at toVersion. */
    public AddParameterMigration(double fromVersion, double toVersion, T defaults, Map<String, U> added) {
        super(fromVersion);
        this.toVersion = toVersion;
        this.defaults = defaults;
        this.added = added;
    }

    public double getToVersion() {
        return toVersion;
    }

    /** Migrates the parameters of a saved step whose roles are in the element. */
    public boolean migrate(T params, Element element, Target<String> errors) {
        this.element = element;
        return doMigrate(params, errors);
    }

    /** Puts each added value in the parameters unless the step already has one. */
    public boolean doMigrate(T params, Target<String> errors) {
        if (params instanceof AlgoParameters) {
            for (Map.Entry<String, U> e : added.entrySet()) {
                if (!((AlgoParameters) params).hasValue(e.getKey())) {
                    ((AlgoParameters) params).putValue(e.getKey(), e.getValue());
                }
            }
        }
        return true;
    }
}
