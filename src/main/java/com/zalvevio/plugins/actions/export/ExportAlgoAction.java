/*
 * Maps an export format to the class key of its export tool.
 */
package com.zalvevio.plugins.actions.export;

/**
 * The export tool, one for each export format.
 */
public class ExportAlgoAction {

    /**
     * The key that the export tool of a format is registered under, and that workflows save its
     * steps with.
     */
    public static String getClassKey(String format) {
        // Example: format "csv" gives "export_csv".
        return "export_" + format;
    }
}
