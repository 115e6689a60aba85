/*
 * Copies a barcode table into a values model, one entry per sample with its barcodes in column
 * order. Both public entry points reduce the tag structures to a total barcode count and hand it
 * to one private routine. That routine refuses the whole table when the count does not match the
 * source's column count, so the model is either fully filled or left untouched.
 */
package com.zalvevio.genomics.base.algo.multiplex.populate;

import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a values model with the samples of a barcode table, when the table has as many barcode
 * columns as the tag structures have barcodes.
 */
public final class BarcodePopulator {
    private BarcodePopulator() {
    }

    /** False, leaving the model as it was, when the barcode counts differ. */
    public static boolean populate(BarcodeSource source, MultiPlexingTagListModel structure, MultiPlexingTagValuesModel values) {
        // Single reads: the expected column count is the structure's barcode count.
        return populate(source, structure.getBarcodesCount(), values);
    }

    /** For pairs: the first read's barcodes come before the mate's. */
    public static boolean populate(BarcodeSource source, MultiPlexingTagListModel structure, MultiPlexingTagListModel mateStructure, MultiPlexingTagValuesModel values) {
        // The counts add up: 2 barcodes in the structure and 1 in the mate give 3, so source
        // columns 0 and 1 hold the first read's barcodes and column 2 holds the mate's.
        return populate(source, structure.getBarcodesCount() + mateStructure.getBarcodesCount(), values);
    }

    private static boolean populate(BarcodeSource source, int barcodeCount, MultiPlexingTagValuesModel values) {
        // This check runs before any add, so a mismatch returns false with values unchanged.
        // getBarcodeCount probes the columns by calling getAllBarcodes.
        if (source.getBarcodeCount() != barcodeCount) {
            return false;
        }
        List<String> names = source.getAllNames();
        // The names set the row count, so every barcode column needs at least that many entries.
        // For example, names [S1, S2] with columns [AC, GT] and [TT, CA] give S1 → [AC, TT] and S2
        // → [GT, CA].
        for (int row = 0; row < names.size(); row++) {
            List<String> barcodes = new ArrayList<>(barcodeCount);
            for (int i = 0; i < barcodeCount; i++) {
                barcodes.add(source.getAllBarcodes(i).get(row));
            }
            values.add(names.get(row), barcodes);
        }
        return true;
    }
}
