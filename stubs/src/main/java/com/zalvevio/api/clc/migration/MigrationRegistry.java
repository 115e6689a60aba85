// Stand-in for the workbench's MigrationRegistry: the migrations of saved workflow steps, by tool key.
package com.zalvevio.api.clc.migration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MigrationRegistry {
    private static final Map<String, List<Migration<?>>> MIGRATIONS = new LinkedHashMap<>();
    private static final Map<String, List<Migration<?>>> END_MIGRATIONS = new LinkedHashMap<>();

    private MigrationRegistry() {
    }

    /** A migration between versions of the same tool. */
    public static synchronized void registerMigration(String key, Migration<?> migration) {
        MIGRATIONS.computeIfAbsent(key, k -> new ArrayList<>()).add(migration);
    }

    /** A migration of a retired or renamed tool's steps. */
    public static synchronized void registerEndMigration(String key, Migration<?> migration) {
        END_MIGRATIONS.computeIfAbsent(key, k -> new ArrayList<>()).add(migration);
    }

    public static synchronized List<Migration<?>> getMigrations(String key) {
        return new ArrayList<>(MIGRATIONS.getOrDefault(key, Collections.emptyList()));
    }

    public static synchronized List<Migration<?>> getEndMigrations(String key) {
        return new ArrayList<>(END_MIGRATIONS.getOrDefault(key, Collections.emptyList()));
    }

    /** Forgets every migration, as a newly started workbench has none. */
    public static synchronized void reset() {
        MIGRATIONS.clear();
        END_MIGRATIONS.clear();
    }

    public static synchronized List<String> getEndMigrationKeys() {
        return new ArrayList<>(END_MIGRATIONS.keySet());
    }
}
