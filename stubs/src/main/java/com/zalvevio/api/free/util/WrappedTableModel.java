// Stand-in for the workbench's WrappedTableModel: a table model that shows another one as it is and passes on its changes.
package com.zalvevio.api.free.util;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class WrappedTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final TableModel wrapped;

    public WrappedTableModel(TableModel wrapped) {
        this.wrapped = wrapped;
        wrapped.addTableModelListener(e -> fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType())));
    }

    @Override
    public int getRowCount() {
        return wrapped.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return wrapped.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return wrapped.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return wrapped.getValueAt(row, column);
    }
}
