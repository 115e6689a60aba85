/*
 * Checked exception thrown when no online reference data matches an element's organism and
 * location.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class OnlineReferenceDataLookupException extends Exception {
    private static final long serialVersionUID = 1L;

    public OnlineReferenceDataLookupException(String message, Throwable cause) {
        super(message, cause);
    }

    public OnlineReferenceDataLookupException(String message) {
        super(message);
    }


}
