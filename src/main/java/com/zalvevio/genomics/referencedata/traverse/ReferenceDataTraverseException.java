/*
 * Checked exception for failures while walking reference data, built from a message, a cause, or
 * both; the traverser wraps persistence errors in it.
 */
package com.zalvevio.genomics.referencedata.traverse;

public class ReferenceDataTraverseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReferenceDataTraverseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReferenceDataTraverseException(String message) {
        super(message);
    }

    public ReferenceDataTraverseException(Throwable cause) {
        super(cause);
    }

}
