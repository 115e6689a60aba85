/*
 * Checked exception for preview and import failures. The previewer rethrows its own instances
 * unchanged and wraps other unexpected errors with the file name.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

public class CustomReferenceDataImportException extends Exception {
    private static final long serialVersionUID = 1L;

    public CustomReferenceDataImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomReferenceDataImportException(String message) {
        super(message);
    }

    public CustomReferenceDataImportException(Throwable cause) {
        super(cause);
    }
}
