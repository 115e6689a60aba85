/*
 * Checked exception for bundling failures, such as a container that cannot be traversed; the
 * constructors take a message, a cause, or both.
 */
package com.zalvevio.genomics.referencedata.bundle;

public class ReferenceDataBundleException extends Exception {

    /** For serialization */
    private static final long serialVersionUID = 1L;

    public ReferenceDataBundleException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReferenceDataBundleException(String message) {
        super(message);
    }

    public ReferenceDataBundleException(Throwable cause) {
        super(cause);
    }

}
