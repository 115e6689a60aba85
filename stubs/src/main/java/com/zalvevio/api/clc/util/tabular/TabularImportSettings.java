// Stand-in for the workbench's TabularImportSettings: how a table file is read.
package com.zalvevio.api.clc.util.tabular;

public final class TabularImportSettings {
    private final boolean ignoreHeaders;

    private TabularImportSettings(boolean ignoreHeaders) {
        this.ignoreHeaders = ignoreHeaders;
    }

    /** Whether every line is a row of values, with no line of column names. */
    public boolean isIgnoreHeaders() {
        return ignoreHeaders;
    }

    public static Builder begin() {
        return new Builder();
    }

    public static final class Builder {
        private boolean ignoreHeaders;

        public Builder ignoreHeaders(boolean ignore) {
            this.ignoreHeaders = ignore;
            return this;
        }

        public TabularImportSettings finish() {
            return new TabularImportSettings(ignoreHeaders);
        }
    }
}
