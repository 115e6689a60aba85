// Stand-in for the trim engine's ReadInPair: where a read sits in its pair.
package com.zalvevio.genomics.base.algo.trim;

public enum ReadInPair {
    SINGLE, FIRST_IN_PAIR, SECOND_IN_PAIR
}
