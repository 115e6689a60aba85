// Stand-in for the trim engine's TrimOnX: one way of trimming a read.
package com.zalvevio.genomics.base.algo.trim.trimmers;

import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.genomics.base.algo.trim.ReadInPair;

public abstract class TrimOnX {
    /** What a trimmer did to a read. */
    public enum Trimmed { NOT_FOUND, TRIMMED, COMPLETELY_TRIMMED, NOT_FOUND_COMPLETELY_TRIMMED }

    /**
     * Trims the read; region holds the kept part, [n1, n2), and is narrowed in place.
     */
    public abstract Trimmed doTrim(BasicSequence sequence, ReadInPair pairAffiliation, DoubleInt region);
}
