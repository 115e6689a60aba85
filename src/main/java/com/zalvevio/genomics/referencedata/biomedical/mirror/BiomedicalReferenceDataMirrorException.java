/*
 * Checked exception for biomedical mirroring failures, carrying a message, a cause, or both; the
 * facade wraps generic mirroring failures in it.
 */
package com.zalvevio.genomics.referencedata.biomedical.mirror;

public class BiomedicalReferenceDataMirrorException
extends Exception {
    private static final long serialVersionUID = 1L;

    public BiomedicalReferenceDataMirrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public BiomedicalReferenceDataMirrorException(String message) {
        super(message);
    }

    public BiomedicalReferenceDataMirrorException(Throwable cause) {
        super(cause);
    }
}
