/*
 * Turns any table cell into the text that barcode and name checks compare.
 */
package com.zalvevio.genomics.base.algo.multiplex.tabular;

import com.zalvevio.api.free.datatypes.ClcTableModel;

/**
 * Reads cells of imported tables as text.
 */
public final class TabularValueUtils {
    private TabularValueUtils() {
    }

    /** The cell as text: empty for no value, and whole numbers without a decimal part, as a spreadsheet shows them. */
    public static String getStringValue(ClcTableModel table, int row, int column) {
        // Only the column is checked here, so reading past the last column gives "" instead of an
        // error; the row goes straight to the table.
        if (column >= table.getColumnCount()) {
            return "";
        }
        Object value = table.getValueAt(row, column);
        if (value == null) {
            return "";
        }
        // Whole doubles print as longs: 12.0 gives "12" instead of "12.0", while 12.5 falls
        // through to toString and gives "12.5".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString().trim();
    }
}
