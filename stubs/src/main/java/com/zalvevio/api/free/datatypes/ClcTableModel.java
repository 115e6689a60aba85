// Stand-in for the workbench's ClcTableModel: the rows and columns of a table data object.
package com.zalvevio.api.free.datatypes;

public interface ClcTableModel {
    int getRowCount();

    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(int row, int column);

    /** The text shown above the table. */
    String getHeaderText();

    /** The names of the columns, in order. */
    default java.util.List<String> getColumnNames() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++) {
            names.add(getColumnName(i));
        }
        return names;
    }
}
