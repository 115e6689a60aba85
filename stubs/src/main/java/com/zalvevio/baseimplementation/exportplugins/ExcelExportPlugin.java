// Stand-in for the workbench's Excel export: the file filters of its formats.
package com.zalvevio.baseimplementation.exportplugins;

import com.zalvevio.api.base.io.ClcFileFilter;

public final class ExcelExportPlugin {
    /** The older Excel format. */
    public static final class ExcelXlsExportPlugin {
        public static final ClcFileFilter XLS_FILE_FILTER = new ClcFileFilter(new String[]{"xls"}, "Excel 97-2003 (.xls)");

        private ExcelXlsExportPlugin() {
        }
    }

    private ExcelExportPlugin() {
    }
}
