/*
 * Checked exception for reference data failures; each constructor passes its message and/or cause
 * straight to Exception.
 */
package com.zalvevio.genomics.referencedata.genomics;

public class GenomicsReferenceDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public GenomicsReferenceDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public GenomicsReferenceDataException(String message) {
        super(message);
    }

    public GenomicsReferenceDataException(Throwable cause) {
        super(cause);
    }

}
