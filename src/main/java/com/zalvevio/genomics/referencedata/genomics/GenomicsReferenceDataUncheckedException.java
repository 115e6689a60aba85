/*
 * Unchecked counterpart of the checked reference data exception, passing its message and optional
 * cause to RuntimeException.
 */
package com.zalvevio.genomics.referencedata.genomics;

public class GenomicsReferenceDataUncheckedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GenomicsReferenceDataUncheckedException(String message, Throwable cause) {
        super(message, cause);
    }

    public GenomicsReferenceDataUncheckedException(String message) {
        super(message);
    }

}
