// Stand-in for the workbench's NcbiQueryException: a query to the NCBI service failed.
package com.zalvevio.api.clc.search.ncbi;

public class NcbiQueryException extends Exception {
    private static final long serialVersionUID = 1L;

    public NcbiQueryException(String message) {
        super(message);
    }

    public NcbiQueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
