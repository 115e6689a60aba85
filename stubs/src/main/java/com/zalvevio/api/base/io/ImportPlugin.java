// Stand-in for the workbench's ImportPlugin: reads files of one format.
package com.zalvevio.api.base.io;

public class ImportPlugin {
    private final ImportExportFileFormat format;

    public ImportPlugin(ImportExportFileFormat format) {
        this.format = format;
    }

    public ImportExportFileFormat getImportFormat() {
        return format;
    }
}
