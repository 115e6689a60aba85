/*
 * Three-valued answer in which UNKNOWN is kept apart from YES and NO.
 */
package com.zalvevio.genomics.referencedata;

public enum TriState {
    YES, NO, UNKNOWN;
}
