// Stand-in for the workbench's ImportExportFileFormat: a file format the workbench reads or writes, as a file filter by its extension.
package com.zalvevio.api.base.io;

public class ImportExportFileFormat extends ClcFileFilter {
    public static final ImportExportFileFormat csv = new ImportExportFileFormat("csv", "Comma-separated values (.csv)");
    public static final ImportExportFileFormat excel = new ImportExportFileFormat("xlsx", "Excel (.xlsx)");
    public static final ImportExportFileFormat sam = new ImportExportFileFormat("sam", "SAM (.sam)");
    public static final ImportExportFileFormat bam = new ImportExportFileFormat("bam", "BAM (.bam)");
    public static final ImportExportFileFormat cram = new ImportExportFileFormat("cram", "CRAM (.cram)");

    private final String extension;

    public ImportExportFileFormat(String extension, String description) {
        super(new String[]{extension}, description);
        this.extension = extension;
    }

    public String getFileExtensionAsString() {
        return extension;
    }
}
