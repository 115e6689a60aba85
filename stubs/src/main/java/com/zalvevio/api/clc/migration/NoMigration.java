// Stand-in for the workbench's NoMigration: saved steps of a tool's older version cannot be brought forward.
package com.zalvevio.api.clc.migration;

public class NoMigration extends Migration<Object> {
    private final double toVersion;
    private final String reason;

    public NoMigration(double fromVersion, double toVersion, String reason) {
        super(fromVersion);
        this.toVersion = toVersion;
        this.reason = reason;
    }

    public double getToVersion() {
        return toVersion;
    }

    /** Why the step cannot be migrated, shown to the user. */
    public String getReason() {
        return reason;
    }
}
