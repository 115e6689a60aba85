// Stand-in for the workbench's MultiPlexingBarcodeMappingColumns: the titles of the barcode columns of barcode tables.
package com.zalvevio.api.clc.util.multiplexing;

public final class MultiPlexingBarcodeMappingColumns {
    private MultiPlexingBarcodeMappingColumns() {
    }

    /** "Barcode" when there is one barcode, else "Barcode 1", "Barcode 2" and so on. */
    public static String getBarcodeColumnName(int index, int barcodeCount) {
        return barcodeCount == 1 ? "Barcode" : "Barcode " + (index + 1);
    }
}
