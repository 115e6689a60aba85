// Stand-in for the workbench's TabularExportException: a table could not be written.
package com.zalvevio.api.clc.util.tabular.export;

public class TabularExportException extends Exception {
    private static final long serialVersionUID = 1L;

    public TabularExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
