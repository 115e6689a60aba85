// Stand-in for the workbench's TableSorter: shows a table model's rows sorted by a column; a click on a column header sorts by it, a second click reverses.
package com.zalvevio.api.clc.plugins.editors.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class TableSorter extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final TableModel model;
    private int sortColumn = -1;
    private boolean descending;
    private List<Integer> order = new ArrayList<>();

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(e -> {
            sort();
            if (e.getFirstRow() == javax.swing.event.TableModelEvent.HEADER_ROW) {
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        });
        sort();
    }

    /** How the cells of a column compare: by their texts, empty cells first. */
    protected Comparator<Object> getComparator(int column) {
        return Comparator.nullsFirst(Comparator.comparing(Object::toString));
    }

    /** Sorts by the column; a negative column shows the model's order. */
    public void sortBy(int column, boolean descendingOrder) {
        sortColumn = column;
        descending = descendingOrder;
        sort();
        fireTableDataChanged();
    }

    private void sort() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            rows.add(i);
        }
        if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            Comparator<Object> c = getComparator(sortColumn);
            Comparator<Integer> byCell = (a, b) -> c.compare(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
            rows.sort(descending ? byCell.reversed() : byCell);
        }
        order = rows;
    }

    /** The model row shown in the view row. */
    public int modelIndex(int viewRow) {
        return order.get(viewRow);
    }

    /** Clicks on the header sort the table. */
    public void setTableHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = header.getTable().convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
                sortBy(column, column == sortColumn && !descending);
            }
        });
    }

    @Override
    public int getRowCount() {
        return order.size();
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(modelIndex(row), column);
    }
}
