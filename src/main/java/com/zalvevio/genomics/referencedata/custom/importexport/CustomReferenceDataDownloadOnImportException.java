/*
 * Checked exception that a download-on-import contribution throws when starting or running a
 * download fails; its three constructors pass a message, a cause or both straight to Exception.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

public class CustomReferenceDataDownloadOnImportException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomReferenceDataDownloadOnImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomReferenceDataDownloadOnImportException(String message) {
        super(message);
    }

    public CustomReferenceDataDownloadOnImportException(Throwable cause) {
        super(cause);
    }

}
