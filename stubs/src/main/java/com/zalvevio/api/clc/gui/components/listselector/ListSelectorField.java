// Stand-in for the workbench's ListSelectorField: the unselected and selected items side by side, with buttons moving the chosen ones across.
package com.zalvevio.api.clc.gui.components.listselector;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.function.Function;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListSelectorField<T> extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JList<T> unselected;
    private final JList<T> selected;

    public ListSelectorField(AbstractListSelectorModel<T> model, Function<? super T, ?> mapper, String title) {
        super(new BorderLayout());
        unselected = new JList<>(model.getUnselectedItems());
        selected = new JList<>(model.getSelectedItems());
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            @SuppressWarnings("unchecked")
            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean focus) {
                return super.getListCellRendererComponent(list, String.valueOf(mapper.apply((T) value)), index, isSelected, focus);
            }
        };
        unselected.setCellRenderer(renderer);
        selected.setCellRenderer(renderer);
        JButton add = new JButton(">");
        add.addActionListener(e -> {
            int[] rows = unselected.getSelectedIndices();
            for (int i = rows.length - 1; i >= 0; i--) {
                model.select(rows[i], rows[i]);
            }
        });
        JButton remove = new JButton("<");
        remove.addActionListener(e -> {
            int[] rows = selected.getSelectedIndices();
            for (int i = rows.length - 1; i >= 0; i--) {
                model.deselect(rows[i], rows[i]);
            }
        });
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(add);
        buttons.add(remove);
        JPanel lists = new JPanel(new GridLayout(1, 2));
        lists.add(new JScrollPane(unselected));
        lists.add(new JScrollPane(selected));
        add(new JLabel(title), BorderLayout.NORTH);
        add(lists, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        unselected.setEnabled(enabled);
        selected.setEnabled(enabled);
    }
}
