/*
 * Border and gap sizes, in pixels, shared by reference data dialog panels.
 */
package com.zalvevio.genomics.referencedata.dialog;

public class ReferenceDataUIConstants {

    public static final int BORDER = 10;
    public static final int BORDER_HALF = 5;

}
