// Stand-in for the workbench's BasicLocalAlignment: one gapless block of a read on the reference, zero-based, ends exclusive.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

public class BasicLocalAlignment {
    private final int mainStart;
    private final int mainEnd;
    private final int matchStart;
    private final int matchEnd;

    /** The block from mainStart to mainEnd on the reference, from matchStart to matchEnd in the read. */
    public BasicLocalAlignment(int mainStart, int mainEnd, int matchStart, int matchEnd) {
        this.mainStart = mainStart;
        this.mainEnd = mainEnd;
        this.matchStart = matchStart;
        this.matchEnd = matchEnd;
    }

    public int getMainStartPosition() {
        return mainStart;
    }

    public int getMainEndPosition() {
        return mainEnd;
    }

    public int getMatchStartPosition() {
        return matchStart;
    }

    public int getMatchEndPosition() {
        return matchEnd;
    }
}
