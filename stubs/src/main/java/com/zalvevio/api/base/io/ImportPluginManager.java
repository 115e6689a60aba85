// Stand-in for the workbench's ImportPluginManager: the importer of each file format.
package com.zalvevio.api.base.io;

import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImportPluginManager {
    private final Map<ImportExportFileFormat, ImportPlugin> plugins = new LinkedHashMap<>();

    public ImportPluginManager() {
        plugins.put(ImportExportFileFormat.csv, new ImportPlugin(ImportExportFileFormat.csv));
        plugins.put(ImportExportFileFormat.excel, new ImportPlugin(ImportExportFileFormat.excel));
    }

    public ImportPlugin getPluginFromFormat(WorkbenchManager manager, ImportExportFileFormat format) {
        return plugins.get(format);
    }
}
