// Stand-in for the workbench's ReferenceDataItemLoaderException: a reference data item could not be loaded.
package com.zalvevio.progene.refdata;

public class ReferenceDataItemLoaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReferenceDataItemLoaderException(String message) {
        super(message);
    }

    public ReferenceDataItemLoaderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReferenceDataItemLoaderException(Throwable cause) {
        super(cause);
    }
}
