// Stand-in for the workbench's Tabular: a data object shown as a table.
package com.zalvevio.api.free.datatypes;

public interface Tabular {
    ClcTableModel getTableModel();

    String getHeaderText();
}
