// Stand-in for the workbench's GeneralClcTabular: a table data object, built row by row.
package com.zalvevio.api.free.datatypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeneralClcTabular extends BasicClcObject implements Tabular {
    /** Collects the rows of a new table. */
    public static class Builder {
        private final GeneralClcTabular table;

        Builder(GeneralClcTabular table) {
            this.table = table;
        }

        public Builder addRow(Serializable[] row) {
            if (row.length != table.columns.length) {
                throw new IllegalArgumentException("A row of " + row.length + " values in a table of " + table.columns.length + " columns");
            }
            table.rows.add(row.clone());
            return this;
        }

        public GeneralClcTabular finish() {
            return table;
        }
    }

    private final String headerText;
    private final String[] columns;
    private final boolean[] shownColumns;
    private final List<Serializable[]> rows = new ArrayList<>();
    private String description = "";
    private boolean dirty;

    private GeneralClcTabular(String name, String headerText, String[] columns, boolean[] shownColumns) {
        super(name);
        this.headerText = headerText;
        this.columns = columns.clone();
        this.shownColumns = shownColumns.clone();
    }

    public static Builder createBuilder(String name, String headerText, String[] columns) {
        boolean[] shown = new boolean[columns.length];
        Arrays.fill(shown, true);
        return createBuilder(name, headerText, columns, shown);
    }

    /** shownColumns tells which columns a table view shows at first. */
    public static Builder createBuilder(String name, String headerText, String[] columns, boolean[] shownColumns) {
        return new Builder(new GeneralClcTabular(name, headerText, columns, shownColumns));
    }

    @Override
    public String getHeaderText() {
        return headerText;
    }

    public boolean isColumnShown(int column) {
        return shownColumns[column];
    }

    @Override
    public ClcTableModel getTableModel() {
        return new ClcTableModel() {
            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return columns.length;
            }

            @Override
            public String getColumnName(int column) {
                return columns[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                return rows.get(row)[column];
            }

            @Override
            public String getHeaderText() {
                return headerText;
            }
        };
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }


}
