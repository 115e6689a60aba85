// Stand-in for the workbench's TabularImport: a table read from a file.
package com.zalvevio.api.clc.util.tabular;

import com.zalvevio.api.free.datatypes.ClcTableModel;

import java.util.List;

public class TabularImport implements AutoCloseable {
    private final List<String> columnNames;
    private final List<String[]> rows;

    public TabularImport(List<String> columnNames, List<String[]> rows) {
        this.columnNames = columnNames;
        this.rows = rows;
    }

    public ClcTableModel getTableModel() {
        return new ClcTableModel() {
            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return columnNames.size();
            }

            @Override
            public String getColumnName(int column) {
                return columnNames.get(column);
            }

            @Override
            public Object getValueAt(int row, int column) {
                String[] r = rows.get(row);
                return column < r.length ? r[column] : null;
            }

            @Override
            public String getHeaderText() {
                return "";
            }
        };
    }

    /** Lets go of the file's contents. */
    @Override
    public void close() {
    }
}
