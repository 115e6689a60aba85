// Stand-in for the workbench opening a saved workflow step of a retired tool: runs the end migrations registered for its key.
package com.zalvevio.launcher;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.workflow.execution.EditableWorkflowMigrationRegistry;
import com.zalvevio.progene.workflow.migration.EndMigration;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MigrationRun {
    private final WorkbenchManager manager;
    private final PrintStream out;
    private final List<EndMigration.Result> results = new ArrayList<>();

    public MigrationRun(WorkbenchManager manager, PrintStream out) {
        this.manager = manager;
        this.out = out;
    }

    public List<EndMigration.Result> getResults() {
        return results;
    }

    /**
     * Migrates a step saved by the tool with the old key. The arguments are the step's parameters as
     * uniqueKey=value (true or false giving a switch), a file name giving an object, and its locks as lock:uniqueKey=ROLE;
     * --version V gives the version the step was saved with (by default the oldest).
     */
    public int run(String oldKey, List<String> args) throws Exception {
        AlgoParameters old = new AlgoParameters();
        Map<String, WorkflowRole> roles = new LinkedHashMap<>();
        double version = 0;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if (a.equals("--version")) {
                version = Double.parseDouble(args.get(++i));
                continue;
            }
            String key = a.substring(0, a.indexOf('='));
            String value = a.substring(a.indexOf('=') + 1);
            if (key.startsWith("lock:")) {
                roles.put(key.substring(5), WorkflowRole.valueOf(value));
            } else if (Files.exists(Paths.get(value))) {
                old.putValue(key, ClcUrlBean.of(DataFiles.read(Paths.get(value))));
            } else if (value.equals("true") || value.equals("false")) {
                // A switch is saved as a yes or no.
                old.putValue(key, Boolean.valueOf(value));
            } else if (value.matches("-?\\d{1,9}")) {
                // A number is saved as a number: a whole one as an integer, another as a decimal.
                old.putValue(key, Integer.valueOf(value));
            } else if (value.matches("-?\\d*\\.\\d+([eE]-?\\d+)?")) {
                old.putValue(key, Double.valueOf(value));
            } else {
                old.putValue(key, value);
            }
        }
        List<EndMigration> migrations = new ArrayList<>();
        for (Migration<?> m : MigrationRegistry.getEndMigrations(oldKey)) {
            if (m instanceof EndMigration && m.getFromVersion() >= version) {
                migrations.add((EndMigration) m);
            }
        }
        migrations.addAll(EditableWorkflowMigrationRegistry.getInstance().findMigrations(oldKey, version, old));
        if (migrations.isEmpty()) {
            out.println("No migration is registered for " + oldKey);
            return 2;
        }
        for (EndMigration m : migrations) {
            AlgoParameters fresh = newParameters(m.getToKey() == null ? oldKey : m.getToKey());
            EndMigration.Result r = m.migrate(oldKey, old, roles, fresh);
            results.add(r);
            out.println("Migration from " + m.getFromNames() + " (version " + m.getFromVersion() + ") to " + r.toKey
                    + (r.toName == null ? "" : " named " + r.toName) + ": " + (r.success ? "done" : "failed"));
            for (Parameter<?> p : r.parameters.asMap().values()) {
                out.println("  parameter " + p.getKey() + " = " + p.getValue());
            }
            r.roles.forEach((k, v) -> out.println("  lock " + k + " = " + v));
            r.inputPorts.forEach((k, v) -> out.println("  input port " + k + " -> " + v));
            r.outputPorts.forEach((k, v) -> out.println("  output port " + k + " -> " + v));
            r.errors.forEach(e -> out.println("  ! " + e));
        }
        return 0;
    }

    /** The new tool's default parameters, when the tool is loaded. */
    private AlgoParameters newParameters(String toolKey) {
        ClcAction action = manager.getActionManager().getAction(toolKey);
        return action instanceof AlgoAction ? ((AlgoAction) action).createAlgo().createNewDefaultParameterObject() : new AlgoParameters();
    }
}
