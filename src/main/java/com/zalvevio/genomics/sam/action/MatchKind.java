/*
 * Records whether a selected reference matched a mapping file's reference name exactly or only
 * through a synonym.
 */
package com.zalvevio.genomics.sam.action;

public enum MatchKind {
    EXACT,
    SYNONYM
}
