// Stand-in for the workbench's SymbolSource: residues that can be read by position.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol;

import com.zalvevio.api.base.util.iterator.BulkByteIterator;

import java.nio.charset.StandardCharsets;

public class SymbolSource {
    private final String residues;
    private final boolean linear;

    public SymbolSource(String residues, boolean linear) {
        this.residues = residues;
        this.linear = linear;
    }

    public int getLength() {
        return residues.length();
    }

    public boolean isLinear() {
        return linear;
    }

    /** The residues from start to end, zero-based, end exclusive. */
    public String getSymbols(int start, int end) {
        return residues.substring(start, end);
    }

    public BulkByteIterator getSymbolIterator(int start, int end) {
        return new BulkByteIterator(getSymbols(start, end).getBytes(StandardCharsets.US_ASCII));
    }
}
