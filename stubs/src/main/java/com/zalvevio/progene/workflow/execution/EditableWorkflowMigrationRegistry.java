// Stand-in for the workbench's EditableWorkflowMigrationRegistry: remaps of saved steps, each for the steps of its versions that its predicate accepts.
package com.zalvevio.progene.workflow.execution;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.progene.workflow.migration.RemapEndMigration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EditableWorkflowMigrationRegistry {
    /** A remap and the steps it applies to. */
    public static final class Entry {
        public final String key;
        public final Function<AlgoParameters, Boolean> predicate;
        public final RemapEndMigration migration;

        Entry(String key, Function<AlgoParameters, Boolean> predicate, RemapEndMigration migration) {
            this.key = key;
            this.predicate = predicate;
            this.migration = migration;
        }
    }

    private static final EditableWorkflowMigrationRegistry INSTANCE = new EditableWorkflowMigrationRegistry();
    private final List<Entry> entries = new ArrayList<>();

    public static EditableWorkflowMigrationRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void registerRemapMigration(String key, Function<AlgoParameters, Boolean> predicate, RemapEndMigration migration) {
        entries.add(new Entry(key, predicate, migration));
    }

    /** Forgets every remap, as a newly started workbench has none. */
    public synchronized void reset() {
        entries.clear();
    }

    /**
     * The remaps registered for the key that accept the step's parameters and read its version: those of the
     * lowest from-version (the newest version a remap reads) at or above the step's.
     */
    public synchronized List<RemapEndMigration> findMigrations(String key, double version, AlgoParameters parameters) {
        List<RemapEndMigration> result = new ArrayList<>();
        double first = Double.MAX_VALUE;
        for (Entry e : entries) {
            double from = e.migration.getFromVersion();
            if (e.key.equals(key) && from >= version && from <= first && Boolean.TRUE.equals(e.predicate.apply(parameters))) {
                if (from < first) {
                    result.clear();
                    first = from;
                }
                result.add(e.migration);
            }
        }
        return result;
    }
}
