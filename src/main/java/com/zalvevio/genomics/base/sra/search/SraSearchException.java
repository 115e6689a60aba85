/*
 * Checked base exception for SRA search and download failures, with or without a cause.
 * NoSearchResultsException extends it for empty results.
 */
package com.zalvevio.genomics.base.sra.search;

/**
 * An SRA search or download could not be done, or its answer not be read.
 */
public class SraSearchException extends Exception {
    private static final long serialVersionUID = 1L;

    public SraSearchException(String message) {
        super(message);
    }

    public SraSearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
