/*
 * Holds barcode mappings as rows of string cells under a list of column names, with a per-barcode
 * column index and a name column index deciding which columns are barcodes and which is the name.
 * Every other column counts as auxiliary. Rows come from an imported table, positional or with
 * headers, or one at a time through addBarcodeMapping after the columns are set. Most changes
 * re-run the validator, which reads the live table through an inner accessor. They then fire Swing
 * table events and tell the Callback about new loads or a changed validation result.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.genomics.actions.multiplexing.BarcodeMapping;
import com.zalvevio.genomics.actions.multiplexing.BarcodeValidationCellRenderer;
import com.zalvevio.genomics.actions.multiplexing.ImportableBarcodeTable;
import com.zalvevio.genomics.base.algo.multiplex.populate.BarcodeSource;
import com.zalvevio.genomics.base.algo.multiplex.tabular.TabularValueUtils;
import com.zalvevio.genomics.base.algo.multiplex.validate.BarcodeTableValidator;
import com.zalvevio.genomics.base.workflow.multiplex.MultiPlexAuxiliaryValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.eclipse.collections.api.set.primitive.IntSet;

/**
 * Table model holding barcode mappings: one column per barcode, a name column and any auxiliary columns.
 */
public class WorkflowBarcodeMappingTable extends AbstractTableModel implements
        BarcodeSource, ImportableBarcodeTable, BarcodeValidationCellRenderer.ViolationAccessor {

	private static final long serialVersionUID = 1L;

	/**
	 * Its size fixes the length of barcodeColumnIndices and the default layout: one caption column
	 * per definition, then "Name".
	 */
	private List<DemultiplexStepModel.BarcodeDefinition> barcodeDefinitions;

	/**
	 * Told when a table is loaded, cleared or rows are removed, and when the validation result
	 * changes.
	 */
	private final Callback callback;

    /**
     * Its size is the column count reported to Swing; each row's cells are read by the same
     * indices.
     */
    private final List<String> columnNames = new ArrayList<String>();

    private final List<Row> rows = new ArrayList<Row>();

	/**
	 * Array. Index is logical barcode number. Value is column index in table.
	 */
	private int[] barcodeColumnIndices;

	/**
	 * Index in table.
	 */
	private int nameColumnIndex;

    /**
     * Null before the first validation and after a change in barcode count; isValid and
     * getViolation both treat null as having no violations.
     */
    private BarcodeTableValidator.ValidationResult lastValidationResult;

	/**
	 * Starts with the default layout and no rows or validation result; for two definitions the
	 * columns are [caption0, caption1, "Name"], the barcode indices are [0, 1] and the name index
	 * is 2.
	 */
	public WorkflowBarcodeMappingTable(final List<DemultiplexStepModel.BarcodeDefinition> barcodeDefinitions,
                                       final Callback callback) {
		this.callback = callback;
		setBarcodeDefinitions(barcodeDefinitions);
	}

	public List<DemultiplexStepModel.BarcodeDefinition> getBarcodeDefinitions() {
		return this.barcodeDefinitions;
	}

    /**
     * Update BarcodeDefinitions. If different number of barcodes, clear contents.
     */
	public UpdateOutcome updateBarcodeDefinitions(final List<DemultiplexStepModel.BarcodeDefinition> newBarcodeDefinitions) {
		// A different count would leave the index array the wrong length, so the layout is
		// rebuilt, rows and validation are dropped, and only a structure event fires, with no
		// Callback call.
		if (this.barcodeDefinitions.size() != newBarcodeDefinitions.size()) {
			assertContentsClearedWhenNumberOfBarcodesChange();
			setBarcodeDefinitions(newBarcodeDefinitions);
			this.rows.clear();
			lastValidationResult = null;
			fireTableStructureChanged();
			return UpdateOutcome.DIFFERENT_NUMBER_OF_BARCODES;
		} else {
			// Same count keeps columns, rows and indices; only values taken from the definitions,
			// such as expected length, can change the validation result.
			this.barcodeDefinitions = newBarcodeDefinitions;
			validateByCurrentContentsNotifyIfDifferent();
		}
		return UpdateOutcome.SAME_NUMBER_OF_BARCODES;
	}

	/**
	 * Do-nothing method, just cue for developers.
	 */
	public static void assertContentsClearedWhenNumberOfBarcodesChange() {
	}

	/**
	 * The fresh array starts at zeros and is filled at once by the default setup.
	 */
	private void setBarcodeDefinitions(final List<DemultiplexStepModel.BarcodeDefinition> newBarcodeDefinitions) {
		this.barcodeDefinitions = newBarcodeDefinitions;
		this.barcodeColumnIndices = new int[newBarcodeDefinitions.size()];
		setupDefaultColumnsAndIndices();
	}

	public enum UpdateOutcome {
		SAME_NUMBER_OF_BARCODES,
		DIFFERENT_NUMBER_OF_BARCODES,
	}


	/**
	 * An empty table is never valid; with rows present, a null result counts as valid, and rows
	 * added by addBarcodeMapping do not re-run validation.
	 */
	public boolean isValid() {
        if (this.rows.isEmpty()) {
            return false;
        }
        if (lastValidationResult != null && lastValidationResult.hasViolations()) {
            return false;
        }
        return true;
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.size();
    }

    @Override
    public String getColumnName(final int columnIndex) {
        return this.columnNames.get(columnIndex);
    }

    @Override
    public String getValueAt(final int rowIndex, final int columnIndex) {
        final Row row = this.rows.get(rowIndex);
        return row.getCell(columnIndex);
    }

    @Override
    public String checkValidIncomingTable(final ClcTableModel tm) {
		// The validator is told only how many barcodes are expected.
		return BarcodeTableValidator.checkValidTabular(tm, this.barcodeDefinitions.size());
    }

    @Override
    public boolean populateFromIncomingTable(final ClcTableModel tm) {
		// A null message means the table is acceptable; on rejection nothing changes and no events
		// fire.
		final String overallMessage = checkValidIncomingTable(tm);
		if (overallMessage != null) {
			return false;
		}
        this.rows.clear();
        // Columns are read by position: column i is barcode i and the next is the name, under the
        // default captions.
        setupDefaultColumnsAndIndices();
        final int rowCount = tm.getRowCount();
        final int columnCount = tm.getColumnCount();
        for (int i = 0; i < rowCount; i++) {
            final List<String> cells = new ArrayList<>();
            for (int j = 0; j < columnCount; j++) {
                final String stringValue = TabularValueUtils.getStringValue(tm, i, j);
                cells.add(stringValue);
            }
            this.rows.add(new Row(cells));
        }
        loadedTable();
		return true;
    }

    /**
     * Indices in removeRows refer to the order before removal; with rows 0 to 3 and {1, 3}
     * removed, the old rows 0 and 2 become rows 0 and 1.
     */
    public void removeRows(final IntSet removeRows) {
        final List<Row> newRows = new ArrayList<>();
        for (int i = 0; i < this.rows.size(); i++) {
            if (!removeRows.contains(i)) {
                newRows.add(this.rows.get(i));
            }
        }
        this.rows.clear();
        this.rows.addAll(newRows);
        // Validation is recomputed, but listeners get a data event and onLoadedTable, not
        // onValidityChanged.
        validateByCurrentContents();
        fireTableDataChanged();
        this.callback.onLoadedTable();
    }

    /**
     * Drops all rows and any imported headers; the following events report an empty table, for
     * which isValid is false.
     */
    public void clearRevertToDefault() {
        this.rows.clear();
        setupDefaultColumnsAndIndices();
        loadedTable();
    }

    /**
     * Check for valid table with headers.
     *
     * @param tm table to check
     * @return human readable error message if invalid.
     */
    public String checkValidIncomingTableWithHeaders(final ClcTableModel tm) {
        // Only a table without columns is rejected; a table with columns but no rows passes.
        if (tm.getColumnCount() == 0) {
            return "The table is empty";
        }
        return null;
    }

    public void populateFromIncomingTableWithHeaders(final ClcTableModel tm) {
        final String validationMessage = checkValidIncomingTableWithHeaders(tm);
        if (validationMessage != null) {
            throw new IllegalArgumentException(validationMessage);
        }
        // Incoming headers replace the captions, so barcode columns are found by index, not by
        // name.
        final List<String> incomingColumns = tm.getColumnNames();
        this.columnNames.clear();
        this.columnNames.addAll(incomingColumns);

        final int incomingColumnCount = incomingColumns.size();
        // With one column per barcode plus one for the name, the default positions apply.
        if (incomingColumnCount >= this.barcodeDefinitions.size() + 1) {
            setupDefaultColumnIndices();
        } else {
            // we get few columns and risk that name is unspecified and only the first barcode is used
            final int maxIndex = incomingColumnCount - 1;
            for (int i = 0; i < this.barcodeDefinitions.size(); i++) {
                this.barcodeColumnIndices[i] = Math.min(i, maxIndex);
            }
            // For the name... just mimic one of the barcode columns as the closest thing we have.
            this.nameColumnIndex = maxIndex;
        }

        this.rows.clear();
        final int columnCount = tm.getColumnCount();
        for (int rowIndex = 0; rowIndex < tm.getRowCount(); rowIndex++) {
            final List<String> cells = new ArrayList<>(incomingColumns.size());
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                final String value = TabularValueUtils.getStringValue(tm, rowIndex, columnIndex);
                cells.add(value);
            }
            final Row row = new Row(cells);
            this.rows.add(row);
        }
        
		loadedTable();
    }

	/**
	 * Replaces the stored result with a new one computed from the current rows and column indices.
	 */
	private void validateByCurrentContents() {
        this.lastValidationResult =
				BarcodeTableValidator.validateContents(new WorkflowBarcodeMappingTableAsBarcodeTableContentsAccessor());
    }

    public int getBarcodeColumnIndex(final int barcodeIndex) {
		return this.barcodeColumnIndices[barcodeIndex];
	}

	public void setBarcodeColumnIndex(final int barcodeIndex, final int columnIndex) {
		// Reassigning the same index is a no-op, so no validation or events run.
		if (this.barcodeColumnIndices[barcodeIndex] != columnIndex) {
			this.barcodeColumnIndices[barcodeIndex] = columnIndex;
			validateByCurrentContentsNotifyIfDifferent();
		}
	}

    public int getNameColumnIndex() {
        return this.nameColumnIndex;
    }

    public void setNameColumnIndex(final int nameColumnIndex) {
        if (this.nameColumnIndex != nameColumnIndex) {
            this.nameColumnIndex = nameColumnIndex;
			validateByCurrentContentsNotifyIfDifferent();
        }
    }

	private void validateByCurrentContentsNotifyIfDifferent() {
		final BarcodeTableValidator.ValidationResult prevLastValidation = this.lastValidationResult;
		validateByCurrentContents();
		// Notifies on a first validation that finds violations, or when the result differs from
		// the last one. A clean first result stays silent because isValid already treated null as
		// valid.
		if (prevLastValidation == null && this.lastValidationResult.hasViolations() ||
				prevLastValidation != null && !prevLastValidation.isSameContentsAs(this.lastValidationResult)) {
			fireValidationChanged();
		}
	}

	private void fireValidationChanged() {
		// A data event makes views redraw cells, whose violation markers come from getViolation.
		fireTableDataChanged();
		this.callback.onValidityChanged();
	}

	private void loadedTable() {
		// Validation runs before the events so listeners and renderers see the new result.
		validateByCurrentContents();
		fireTableStructureChanged();
		fireTableDataChanged();
		this.callback.onLoadedTable();
	}

	public List<String> getAllBarcodes(final int barcodeIndex) {
        // The logical barcode index is mapped to its table column before the column is read.
        final int columnIndex = this.barcodeColumnIndices[barcodeIndex];
        return getAllValuesInColumn(columnIndex);
	}

    public List<String> getAllNames() {
        return getAllValuesInColumn(this.nameColumnIndex);
    }

    private List<String> getAllValuesInColumn(final int columnIndex) {
        final List<String> result = new ArrayList<>(this.rows.size());
        for (final Row row : this.rows) {
            final String cell = row.getCell(columnIndex);
            result.add(cell);
        }
        return result;
    }

	public String getBarcode(final int rowIndex, final int barcodeIndex) {
		final int columnIndex = this.barcodeColumnIndices[barcodeIndex];
		return getValueAt(rowIndex, columnIndex);
	}

	public String getName(final int rowIndex) {
		return getValueAt(rowIndex, this.nameColumnIndex);
	}

    /**
     * Pairs each auxiliary column's header with this row's cell, in column order.
     */
    public List<MultiPlexAuxiliaryValue> getAuxiliaryValues(final int rowIndex) {
        final Row row = this.rows.get(rowIndex);
        final List<MultiPlexAuxiliaryValue> result = new ArrayList<>();
        for (int j = 0; j < this.columnNames.size(); j++) {
            if (isAuxiliaryColumn(j)) {
                final String columnName = this.columnNames.get(j);
                final String columnValue = row.getCell(j);
                result.add(new MultiPlexAuxiliaryValue(columnName, columnValue));
            }
        }
        return result;
    }

    public List<String> getColumnNames() {
        // Returns the live list, so changes made through it alter the model's columns.
        return this.columnNames;
    }

    public List<String> getAuxiliaryColumnNames() {
        final List<String> result = new ArrayList<>();
        for (int j = 0; j < this.columnNames.size(); j++) {
			if (isAuxiliaryColumn(j)) {
                final String columnName = this.columnNames.get(j);
                result.add(columnName);
            }
        }
        return result;
    }

    private boolean isAuxiliaryColumn(final int columnIndex) {
        if (isBarcodeColumn(columnIndex)) {
            return false;
        }
        // When the name column is also a barcode column, as after a short headered import, it is
        // still not auxiliary.
        if (this.nameColumnIndex == columnIndex) {
            return false;
        }
        return true;
    }

    private boolean isBarcodeColumn(final int columnIndex) {
		// Linear scan; a column may serve several barcode indices.
		for (final int barcodeColumnIndex : this.barcodeColumnIndices) {
			if (columnIndex == barcodeColumnIndex)
				return true;
		}
		return false;
    }

	/**
	 * Resets column names and column indices to the defaults.
	 */
	private void setupDefaultColumnsAndIndices() {
		setupDefaultColumnIndices();
		setupDefaultColumns();
	}

	private void setupDefaultColumnIndices() {
		for (int i = 0; i < this.barcodeDefinitions.size(); i++) {
			this.barcodeColumnIndices[i] = i;
		}
		// The name column sits right after the barcode columns, matching where setupDefaultColumns
		// puts "Name".
		this.nameColumnIndex = this.barcodeDefinitions.size();
	}

	private void setupDefaultColumns() {
		this.columnNames.clear();
		for (final DemultiplexStepModel.BarcodeDefinition definition : this.barcodeDefinitions) {
			this.columnNames.add(definition.getCaption());
		}
		this.columnNames.add("Name");
	}

    @Override
    public BarcodeTableValidator.Violation getViolation(final int rowIndex, final int columnIndex) {
        // No result yet means no cell is marked.
        if (this.lastValidationResult == null) {
            return null;
        }
        return this.lastValidationResult.getViolation(rowIndex, columnIndex);
    }

	public void addBarcodeMapping(final BarcodeMapping barcodeMapping,
								  final List<String> auxiliaryValues) throws IllegalArgumentException {
		// Cells are sized to the current columns, so the columns must be set before rows are
		// added.
		final List<String> cells = new ArrayList<>();
		// put null in each cell
		for (int j = 0; j < getColumnCount(); j++) {
			cells.add(null);
		}

		// Fill barcode cells
		final List<String> barcodes = barcodeMapping.getBarcodes();
		// The barcode list is indexed by logical barcode; a list longer than the number of
		// definitions runs past the index array and throws.
		for (int barcodeIndex = 0; barcodeIndex < barcodes.size(); barcodeIndex++) {
			final String barcode = barcodes.get(barcodeIndex);
			final int columnIndex = this.barcodeColumnIndices[barcodeIndex];
			cells.set(columnIndex, barcode);
		}

		// Fill name cell
		final String name = barcodeMapping.getName();
		// The name is written after the barcodes, so if both share a column the name wins.
		cells.set(this.nameColumnIndex, name);

		// Fill auxiliary cells. For this, we depend on caller to follow order.
		int expectedCount = 0;
		final Iterator<String> auxiliaryValuesIterator = auxiliaryValues.iterator();
		for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
			if (isAuxiliaryColumn(columnIndex)) {
				if (!auxiliaryValuesIterator.hasNext()) {
					throw new IllegalArgumentException("Too few auxiliary values");
				}
				final String auxiliaryValue = auxiliaryValuesIterator.next();
				cells.set(columnIndex, auxiliaryValue);
				expectedCount++;
			}
		}
		// Leftover values mean the caller supplied more than there are auxiliary columns.
		if (auxiliaryValuesIterator.hasNext()) {
			throw new IllegalArgumentException("Too many auxiliary values (" + auxiliaryValues.size() + " vs expected " + expectedCount + ")");
		}

		// The row is appended with no validation and no table events; the caller must trigger
		// those.
		this.rows.add(new Row(cells));
	}

	/** 
	 * Set column names for later addBarcodeMapping. Must be called before any rows are added.
	 * @param columnNames column names, including any auxiliary
	 */
	public void setColumnNames(final List<String> columnNames) {
        // Rows built for the old columns would no longer line up, so the call is refused once rows
        // exist.
        if (this.rows.size() > 0) {
            throw new IllegalStateException("This should be called before adding data");
        }
		this.columnNames.clear();
		// Only names change; the barcode and name indices keep pointing at the same positions.
		this.columnNames.addAll(columnNames);
	}

	public void setAuxiliaryColumns(final List<String> auxiliaryColumnNames) {
        if (this.rows.size() > 0) {
            throw new IllegalStateException("This should be called before adding data");
        }
        this.columnNames.clear();
        setupDefaultColumns();
        // Auxiliary names follow the default caption and "Name" columns, so they are never
        // mistaken for barcode or name columns under default indices.
        this.columnNames.addAll(auxiliaryColumnNames);
	}

	/**
	 * Row of cells. Immutable.
	 */
	private static class Row {

		/**
		 * Immutable storage. Must not be edited.
		 */
		private final List<String> cells;

		/**
		 * Assumes ownership of list.
		 */
        public Row(final List<String> cells) {
            // The list is kept by reference; the caller must not change it later.
            this.cells = cells;
        }

        public String getCell(final int columnIndex) {
            return this.cells.get(columnIndex);
        }
    }

	/**
	 * Lets the validator read the live table; each call reads the current fields, so a result
	 * reflects the state at validation time.
	 */
	private class WorkflowBarcodeMappingTableAsBarcodeTableContentsAccessor implements BarcodeTableValidator.BarcodeTableContentsAccessor {

		public int getRowCount() {
			return WorkflowBarcodeMappingTable.this.getRowCount();
		}

		public String getValueAt(final int rowIndex, final int columnIndex) {
			return WorkflowBarcodeMappingTable.this.getValueAt(rowIndex, columnIndex);
		}

		public int getNumberOfBarcodes() {
			return WorkflowBarcodeMappingTable.this.barcodeDefinitions.size();
		}

		public int getBarcodeColumnIndex(final int barcodeIndex) {
			return WorkflowBarcodeMappingTable.this.getBarcodeColumnIndex(barcodeIndex);
		}

		public int getNameColumnIndex() {
			return WorkflowBarcodeMappingTable.this.nameColumnIndex;
		}

		/**
		 * The expected length of barcode i comes from definition i, so updating definitions with
		 * the same count can change violations.
		 */
		public int getExpectedBarcodeLength(final int barcodeIndex) {
			final DemultiplexStepModel.BarcodeDefinition definition =
					WorkflowBarcodeMappingTable.this.barcodeDefinitions.get(barcodeIndex);
			return definition.getLength();
		}
	}

	/**
	 * onLoadedTable follows loads, clears and row removal; onValidityChanged follows only a change
	 * in validation result.
	 */
	public interface Callback {

		void onLoadedTable();

		void onValidityChanged();
	}
}
