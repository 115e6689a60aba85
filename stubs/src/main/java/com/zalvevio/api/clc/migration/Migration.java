// Stand-in for the workbench's Migration: brings a saved workflow step from an older version forward.
package com.zalvevio.api.clc.migration;

public abstract class Migration<T> {
    private final double fromVersion;

    protected Migration(double fromVersion) {
        this.fromVersion = fromVersion;
    }

    /** The newest version this migration reads. */
    public double getFromVersion() {
        return fromVersion;
    }
}
