// Stand-in for the workbench's TSV export: its file filter.
package com.zalvevio.baseimplementation.exportplugins;

import com.zalvevio.api.base.io.ClcFileFilter;

public final class TsvExportPlugin {
    public static final ClcFileFilter FILE_FILTER = new ClcFileFilter(new String[]{"tsv"}, "Tab-separated values (.tsv)");

    private TsvExportPlugin() {
    }
}
