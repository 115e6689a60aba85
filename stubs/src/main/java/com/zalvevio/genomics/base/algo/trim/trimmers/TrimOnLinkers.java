// Stand-in for the trim engine's TrimOnLinkers: removes an adapter and what follows it from a read.
package com.zalvevio.genomics.base.algo.trim.trimmers;

import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapter;
import com.zalvevio.genomics.base.algo.trim.ReadInPair;

public class TrimOnLinkers extends TrimOnX {
    /** The shortest adapter start that is trimmed at the very end of a read. */
    private static final int MIN_END_MATCH = 5;

    private final TrimAdapter adapter;

    public TrimOnLinkers(TrimAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Trimmed doTrim(BasicSequence sequence, ReadInPair pairAffiliation, DoubleInt region) {
        String read = sequence.getSequenceString().toUpperCase().substring(region.n1, region.n2);
        String a = adapter.getSequence();
        int at = read.indexOf(a);
        if (at < 0) {
            // The adapter may run off the end of the read: the longest read end that starts it.
            for (int len = Math.min(a.length() - 1, read.length()); len >= MIN_END_MATCH && at < 0; len--) {
                if (read.endsWith(a.substring(0, len))) {
                    at = read.length() - len;
                }
            }
        }
        if (at < 0) {
            if (adapter.isDiscardWhenNotFound()) {
                region.n2 = region.n1;
                return Trimmed.NOT_FOUND_COMPLETELY_TRIMMED;
            }
            return Trimmed.NOT_FOUND;
        }
        region.n2 = region.n1 + at;
        return at == 0 ? Trimmed.COMPLETELY_TRIMMED : Trimmed.TRIMMED;
    }
}
