// Stand-in for the workbench's TabularExportSettings: how a table is written, by the format the user chose.
package com.zalvevio.api.clc.util.tabular.export;

import com.zalvevio.api.base.io.ClcFileFilter;

public final class TabularExportSettings {
    private final ClcFileFilter chosenFileFilter;

    private TabularExportSettings(ClcFileFilter chosenFileFilter) {
        this.chosenFileFilter = chosenFileFilter;
    }

    public ClcFileFilter getChosenFileFilter() {
        return chosenFileFilter;
    }

    public static Builder begin() {
        return new Builder();
    }

    public static final class Builder {
        private ClcFileFilter chosenFileFilter;

        public Builder chosenFileFilter(ClcFileFilter filter) {
            this.chosenFileFilter = filter;
            return this;
        }

        public TabularExportSettings finish() {
            return new TabularExportSettings(chosenFileFilter);
        }
    }
}
