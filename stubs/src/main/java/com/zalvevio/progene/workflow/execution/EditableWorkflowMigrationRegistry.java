// Stand-in for the workbench's EditableWorkflowMigrationRegistry: remaps of saved steps, each for the steps its predicate accepts.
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

    /** The remaps registered for the key that accept the step's parameters. */
    public synchronized List<RemapEndMigration> findMigrations(String key, AlgoParameters parameters) {
        List<RemapEndMigration> result = new ArrayList<>();
        for (Entry e : entries) {
            if (e.key.equals(key) && Boolean.TRUE.equals(e.predicate.apply(parameters))) {
                result.add(e.migration);
            }
        }
        return result;
    }
}
