/*
 * Checks barcode tables in two stages. The checkValidTabular methods test the table's shape and
 * return a message or null. validateContents then walks every row and records per-cell violations
 * for each barcode and for the sample name. The contents check works through
 * BarcodeTableContentsAccessor, so a plain table, whose first columns are barcodes and whose next
 * column is the name, is wrapped in an accessor that maps barcode numbers to columns. The results
 * are keyed by cell, and each cell keeps only its first message.
 */
package com.zalvevio.genomics.base.algo.multiplex.validate;

import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.genomics.base.algo.multiplex.tabular.TabularValueUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.IntUnaryOperator;

/**
 * The rules of barcode tables: each barcode is DNA of its barcode's length, each sample has a name,
 * and no two samples share their barcodes or their name.
 */
public final class BarcodeTableValidator {
    /** A table's barcodes and names, where ever they are held. */
    public interface BarcodeTableContentsAccessor {
        /**
         * validateContents calls this on every loop pass, so it should stay cheap.
         */
        int getRowCount();

        /**
         * Cells are text; validateContents treats null and empty barcodes as missing, and null or
         * blank names as missing.
         */
        String getValueAt(int rowIndex, int columnIndex);

        int getNumberOfBarcodes();

        /**
         * Maps barcode number b, from 0 to getNumberOfBarcodes()-1, to the column that holds it;
         * that barcode's violations are reported at this column.
         */
        int getBarcodeColumnIndex(int barcodeIndex);

        int getNameColumnIndex();

        /** The length the barcode must have, or -1 when it is not known. */
        int getExpectedBarcodeLength(int barcodeIndex);
    }

    /** What is wrong with a cell. */
    public static final class Violation {
        private final String message;

        Violation(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /** The violations of a table, by cell. */
    public static final class ValidationResult {
        /**
         * The key is "row:column", so row 3, column 1 gives "3:1".
         */
        private final Map<String, Violation> violations = new HashMap<>();

        void add(int row, int column, String message) {
            // putIfAbsent keeps the first message for a cell: a barcode already reported as
            // missing keeps that message even if the row later repeats another sample's barcodes.
            violations.putIfAbsent(row + ":" + column, new Violation(message));
        }

        public Violation getViolation(int rowIndex, int columnIndex) {
            return violations.get(rowIndex + ":" + columnIndex);
        }

        public boolean hasViolations() {
            return !violations.isEmpty();
        }

        /**
         * True only when both results flag the same cells with equal messages; null gives false.
         * Because the key sets match, other.violations.get always finds an entry.
         */
        public boolean isSameContentsAs(ValidationResult other) {
            if (other == null || !violations.keySet().equals(other.violations.keySet())) {
                return false;
            }
            for (Map.Entry<String, Violation> e : violations.entrySet()) {
                if (!e.getValue().getMessage().equals(other.violations.get(e.getKey()).getMessage())) {
                    return false;
                }
            }
            return true;
        }
    }

    private BarcodeTableValidator() {
    }

    /** Why the table cannot hold the barcodes and names, or null: it needs a column for each barcode and one for the name. */
    public static String checkValidTabular(ClcTableModel table, int numberOfBarcodes) {
        // The column count must be exact: 2 barcodes need exactly 3 columns, and 2 or 4 columns
        // give a message. The row check is left to the method below, whose column test then always
        // passes.
        if (table.getColumnCount() != numberOfBarcodes + 1) {
            return "Expected " + (numberOfBarcodes + 1) + " columns (" + numberOfBarcodes + " barcode column" + (numberOfBarcodes == 1 ? "" : "s")
                    + " and a name column), found " + table.getColumnCount();
        }
        return checkValidTabularMinColumns(table, numberOfBarcodes);
    }

    /** Why the table cannot hold the barcodes and names, or null: it needs at least a column for each barcode and one for the name, and a row. */
    public static String checkValidTabularMinColumns(ClcTableModel table, int numberOfBarcodes) {
        // Extra columns are allowed here, so 2 barcodes accept 3 or more columns. A table with no
        // rows is refused even when its columns fit.
        if (table.getColumnCount() < numberOfBarcodes + 1) {
            return "Expected at least " + (numberOfBarcodes + 1) + " columns, found " + table.getColumnCount();
        }
        if (table.getRowCount() == 0) {
            return "The table has no rows";
        }
        return null;
    }

    /** Validates a table whose first columns are the barcodes, followed by the name. */
    public static ValidationResult validateContents(ClcTableModel table, int numberOfBarcodes, IntUnaryOperator expectedBarcodeLength) {
        // Barcode b is read from column b and the name from column numberOfBarcodes, so 2 barcodes
        // use columns 0 and 1 with the name in column 2. Cells go through TabularValueUtils, so
        // numeric cells become text and blanks become "".
        return validateContents(new BarcodeTableContentsAccessor() {
            @Override
            public int getRowCount() {
                return table.getRowCount();
            }

            @Override
            public String getValueAt(int rowIndex, int columnIndex) {
                return TabularValueUtils.getStringValue(table, rowIndex, columnIndex);
            }

            @Override
            public int getNumberOfBarcodes() {
                return numberOfBarcodes;
            }

            @Override
            public int getBarcodeColumnIndex(int barcodeIndex) {
                return barcodeIndex;
            }

            @Override
            public int getNameColumnIndex() {
                return numberOfBarcodes;
            }

            @Override
            public int getExpectedBarcodeLength(int barcodeIndex) {
                return expectedBarcodeLength.applyAsInt(barcodeIndex);
            }
        });
    }

    public static ValidationResult validateContents(BarcodeTableContentsAccessor table) {
        // combinations and names persist across rows, so a duplicate is flagged on its later row
        // only and the first occurrence stays clean.
        ValidationResult result = new ValidationResult();
        Set<String> combinations = new HashSet<>();
        Set<String> names = new HashSet<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            StringBuilder combination = new StringBuilder();
            for (int b = 0; b < table.getNumberOfBarcodes(); b++) {
                int column = table.getBarcodeColumnIndex(b);
                String barcode = table.getValueAt(row, column);
                int expected = table.getExpectedBarcodeLength(b);
                // The checks run in order and only the first that fails is recorded for this
                // barcode: missing, then letters other than A, C, G and T, then length. Lower case
                // passes because it is upper-cased first, so "acgt" is accepted.
                if (barcode == null || barcode.isEmpty()) {
                    result.add(row, column, "The barcode is missing");
                } else if (!barcode.toUpperCase().matches("[ACGT]+")) {
                    result.add(row, column, "A barcode holds only the nucleotides A, C, G and T");
                } else if (expected >= 0 && barcode.length() != expected) {
                    result.add(row, column, "The barcode must be " + expected + " nucleotides long");
                }
                // Each upper-cased barcode is followed by '-', so "AC","GT" becomes "AC-GT-" and
                // matches "ac","gt", while "A","CGT" becomes "A-CGT-" and stays distinct. Missing
                // barcodes add "", so two rows with the same missing cells still collide.
                combination.append(barcode == null ? "" : barcode.toUpperCase()).append('-');
            }
            if (!combinations.add(combination.toString())) {
                // Every barcode cell of the repeating row gets the message, unless an earlier
                // problem in that cell is already recorded.
                for (int b = 0; b < table.getNumberOfBarcodes(); b++) {
                    result.add(row, table.getBarcodeColumnIndex(b), "Another sample has the same barcodes");
                }
            }
            String name = table.getValueAt(row, table.getNameColumnIndex());
            // Names are compared exactly, case included, unlike barcodes; a blank name is not
            // added to names, so several blank names are each reported as missing, not as
            // duplicates.
            if (name == null || name.isBlank()) {
                result.add(row, table.getNameColumnIndex(), "The sample needs a name");
            } else if (!names.add(name)) {
                result.add(row, table.getNameColumnIndex(), "Another sample has the same name");
            }
        }
        return result;
    }
}
