/*
 * Supplies sample names and barcode columns by index; the barcode column count is found by
 * probing.
 */
package com.zalvevio.genomics.base.algo.multiplex.populate;

import java.util.List;

/**
 * A table of samples that a values model can be filled from: the names, and each barcode column.
 */
public interface BarcodeSource {
    List<String> getAllNames();

    /** The barcode of that number of every sample, in sample order. */
    List<String> getAllBarcodes(int index);

    /** The number of barcode columns: those that can be read. */
    default int getBarcodeCount() {
        // Counts by calling getAllBarcodes(0), (1) and so on until one throws
        // IndexOutOfBoundsException, and returns that first failing index. If columns 0 and 1 read
        // and 2 throws, the count is 2. Other exceptions are passed on.
        int n = 0;
        while (true) {
            try {
                getAllBarcodes(n);
                n++;
            } catch (IndexOutOfBoundsException e) {
                return n;
            }
        }
    }
}
