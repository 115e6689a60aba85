// Stand-in for the workbench's TabularImportException: a table file could not be read.
package com.zalvevio.api.clc.util.tabular;

public class TabularImportException extends Exception {
    private static final long serialVersionUID = 1L;

    public TabularImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
