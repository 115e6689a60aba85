/*
 * Holds the maximum number of hits fetched per online database search, defaulting to 50.
 */
package com.zalvevio.plugins.preferences;

/**
 * The general preference of how many hits a search of an online database (NCBI, UniProt) fetches at
 * a time.
 */
public class SearchHitsPreference {
    private int ncbiMaxHits = 50;

    public int getNCBIMaxHits() {
        return ncbiMaxHits;
    }

    public void setNCBIMaxHits(int ncbiMaxHits) {
        // Zero or negative values are rejected with IllegalArgumentException, and the previous
        // value is kept.
        if (ncbiMaxHits < 1) {
            throw new IllegalArgumentException("At least one hit must be fetched, not " + ncbiMaxHits);
        }
        this.ncbiMaxHits = ncbiMaxHits;
    }
}
