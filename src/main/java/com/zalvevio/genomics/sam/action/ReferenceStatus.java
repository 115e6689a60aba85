/*
 * Holds how a reference was matched together with the match quality and the selected reference's
 * name.
 */
package com.zalvevio.genomics.sam.action;

/**
 * Holds information about the status of a reference + how it was matched.
 */
public class ReferenceStatus {

    private final MatchKind matchKind;
    private final MatchQuality matchQuality;
    private final String referenceName;

    public ReferenceStatus(MatchKind matchKind, MatchQuality matchQuality, String referenceName) {
        this.matchKind = matchKind;
        this.matchQuality = matchQuality;
        this.referenceName = referenceName;
    }

    /**
     * Whether this is an error depends only on the quality; the match kind plays no part.
     */
    public boolean isError() {
        return matchQuality.isError();
    }

    @Override
    public String toString() {
        // An exact match shows the quality text alone, while a synonym adds the selected name, for
        // example "X (using chr1)".
        switch (matchKind) {
            case EXACT -> {
                return matchQuality.toString();
            }
            case SYNONYM -> {
                return matchQuality + " (using " + referenceName + ")";
            }
            default -> throw new IllegalStateException(matchKind + "not supported");
        }
    }

}
