/*
 * Unchecked exception for bundling errors, so it needs no throws clause; its constructors pass a
 * message, a cause or both on to RuntimeException.
 */
package com.zalvevio.genomics.referencedata.bundle;

public class ReferenceDataBundleUncheckedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReferenceDataBundleUncheckedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReferenceDataBundleUncheckedException(String message) {
        super(message);
    }

    public ReferenceDataBundleUncheckedException(Throwable cause) {
        super(cause);
    }
    
}
