/*
 * A subtype of the search exception, so callers can tell an empty result apart from other search
 * failures.
 */
package com.zalvevio.genomics.base.sra.search;

/**
 * An SRA search found nothing.
 */
public class NoSearchResultsException extends SraSearchException {
    private static final long serialVersionUID = 1L;

    public NoSearchResultsException(String message) {
        super(message);
    }
}
