/*
 * Migrates stored parameters and role locks of the CNV detection element from the layout with
 * optionalControlMappingsKey to the one with controlMappingsKey. A single shared instance passes
 * the action class name and the rename map to RemapEndMigration. Both overridden methods normalise
 * keys through getKeyForParameterClassKey, copy values or roles by name, and redirect the renamed
 * key to its old name.
 */
package com.zalvevio.genomics;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;
import com.zalvevio.progene.workflow.migration.ParameterTools;
import com.zalvevio.progene.workflow.migration.RemapEndMigration;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Handles migration of the optionalControlMappingsKey to controlMappingsKey.
 *
 * The parameter was renamed and no longer has the prefix optional.
 *
 */
public class OptionalCnvEndMigration extends RemapEndMigration {

    private static final OptionalCnvEndMigration MIGRATION = new OptionalCnvEndMigration();

    private static final String OLD_CHANGED_PARAMETER = "optionalControlMappingsKey";
    private static final String NEW_CHANGED_PARAMETER = "controlMappingsKey";

    /**
     * Use {@link #getInstance()} to get the instance
     */
    private OptionalCnvEndMigration() {
        super(1, "Copy Number Variant Detection (optional)",
                "com.zalvevio.plugins.cnvdetection.action.CNVDetectionAction",
                Collections.singletonMap(OLD_CHANGED_PARAMETER, NEW_CHANGED_PARAMETER),
                Collections.emptyMap());
    }

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static OptionalCnvEndMigration getInstance() {
        return MIGRATION;
    }

    /**
     * Normalises a stored key to its local name so that new and old keys are compared in the same
     * form in both migration methods.
     */
    private Function<String, String> getLocalKeyName = x -> getKeyForParameterClassKey(x);

    @Override
    protected boolean doMigrateParameters(final AlgoParameters parameters, final AlgoParameters oldParameters, final Target<String> errors) {
        boolean result = true;
        Map<String, Parameter<?>> params = parameters.asMap();
        // Collectors.toMap throws IllegalStateException if two old keys normalise to the same
        // local name.
        Map<String, Parameter<?>> old = oldParameters.asMap()
                .entrySet()
                .stream()
                .collect(Collectors.toMap(e1 -> getLocalKeyName.apply(e1.getKey()), e1 -> e1.getValue()));
        for (Map.Entry<String, Parameter<?>> e : params.entrySet()) {
            String key = getLocalKeyName.apply(e.getKey());
            // The renamed parameter takes the old optional value; this branch never sets result to
            // false.
            if (key.equals(NEW_CHANGED_PARAMETER)) {
                ParameterTools.assignParameter(e.getValue(), old.get(OLD_CHANGED_PARAMETER));
            } else {
                // A failed copy marks the migration as failed but the loop continues, so every
                // parameter is still attempted.
                if (!assignParameterFromMap(e.getValue(), key, old, errors)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    protected boolean doMigrateLockingInformation(final AlgoParameters parameters,
                                                  final Map<String, WorkflowRole> roles,
                                                  final Map<String, WorkflowRole> oldRoles, final Target<String> errors) {
        boolean changes = false;
        Map<String, WorkflowRole> old = oldRoles.entrySet()
                .stream()
                .collect(Collectors.toMap(e -> getLocalKeyName.apply(e.getKey()),
                        e -> e.getValue()));
        // Roles are stored under the new, unnormalised key, and the method reports true once at
        // least one role was carried over; with no matching old roles it returns false.
        for (String key : parameters.asMap().keySet()) {
            WorkflowRole role;
            if (getLocalKeyName.apply(key).equals(NEW_CHANGED_PARAMETER)) {
                role = old.get(OLD_CHANGED_PARAMETER);
            } else {
                role = old.get(getLocalKeyName.apply(key));
            }
            if (role != null) {
                roles.put(key, role);
                changes = true;
            }
        }
        return changes;
    }
}
