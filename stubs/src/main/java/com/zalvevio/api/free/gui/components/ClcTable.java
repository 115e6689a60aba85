// Stand-in for the workbench's ClcTable: a table that shows values of registered types as their handler's HTML, and passes clicks on them to the handler.
package com.zalvevio.api.free.gui.components;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JTable;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ClcTable extends JTable {
    private static final long serialVersionUID = 1L;
    private static final Map<Class<?>, CustomHtmlHandler<?>> HANDLERS = new LinkedHashMap<>();

    /** The table's usual cell renderer. */
    public static class DefaultCLCTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            javax.swing.JLabel label = getLocalTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setToolTip(value, label, row, column);
            return label;
        }

        /** The label showing the value. */
        protected javax.swing.JLabel getLocalTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return (javax.swing.JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        /** Sets the cell's tool tip: its text. */
        protected void setToolTip(Object value, Component c, int row, int column) {
            ((javax.swing.JComponent) c).setToolTipText(value == null ? null : String.valueOf(value));
        }
    }

    public ClcTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row >= 0 && column >= 0) {
                    activate(row, column, e);
                }
            }
        });
    }

    public static synchronized <T> void registerCustomHtmlHandler(Class<T> type, CustomHtmlHandler<T> handler) {
        HANDLERS.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> CustomHtmlHandler<T> getCustomHtmlHandler(Object value) {
        for (Map.Entry<Class<?>, CustomHtmlHandler<?>> e : HANDLERS.entrySet()) {
            if (e.getKey().isInstance(value)) {
                return (CustomHtmlHandler<T>) e.getValue();
            }
        }
        return null;
    }

    /** The HTML the handler registered for the value's type shows it as, or null when there is none. */
    public static String getHtml(Object value) {
        CustomHtmlHandler<Object> handler = getCustomHtmlHandler(value);
        return handler == null ? null : handler.getHtml(value);
    }

    /** A click on the cell: its value's handler follows the link. */
    public void activate(int row, int column) {
        activate(row, column, null);
    }

    /** A click on the cell by the given input: the handler follows the cell's first link, named by its href. */
    public void activate(int row, int column, java.awt.event.InputEvent input) {
        Object value = getValueAt(row, column);
        CustomHtmlHandler<Object> handler = getCustomHtmlHandler(value);
        if (handler != null) {
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=['\"]([^'\"]*)['\"]").matcher(String.valueOf(handler.getHtml(value)));
            String description = link.find() ? link.group(1) : String.valueOf(value);
            handler.hyperlinkUpdate(value, new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, description, null, input), getModel());
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        CustomHtmlHandler<Object> handler = getCustomHtmlHandler(getValueAt(row, column));
        if (handler == null) {
            return super.getCellRenderer(row, column);
        }
        return new DefaultCLCTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int r, int c) {
                return super.getTableCellRendererComponent(table, handler.getHtml(value), selected, focus, r, c);
            }
        };
    }
}
