// Stand-in for the workbench's ShowValidationMessageTableCellRenderer: cells that fail validation are shown in red, with the reason as tooltip.
package com.zalvevio.api.free.gui.components;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class ShowValidationMessageTableCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    /** Why the cell is not valid, or null when it is. */
    protected abstract String getValidateMessage(Object value, int rowIndex, int columnIndex);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String message = getValidateMessage(value, row, column);
        label.setToolTipText(message);
        label.setBackground(message == null ? (isSelected ? table.getSelectionBackground() : table.getBackground()) : new Color(255, 180, 180));
        return label;
    }
}
