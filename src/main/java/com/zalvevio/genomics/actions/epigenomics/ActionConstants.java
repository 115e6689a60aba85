/*
 * Holds menu positions for the epigenomics actions. The constructor throws, so the class cannot be
 * instantiated.
 */
package com.zalvevio.genomics.actions.epigenomics;

final class ActionConstants {

    static final int READ_MAPPING_ACTION_PREFERED_LOCATION = 0;
    static final int CALL_DIFFERENTIAL_METHYLATION_PREFERED_LOCATION = 5;
    static final int RRBS_CREATOR_ACTION_PREFERED_LOCATION = 10;

    private ActionConstants(){
        throw new AssertionError();
    }
}
