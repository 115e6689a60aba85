// Stand-in for the workbench's MultiTermSearchWidget: a search line; the searchables that match its words are listed below it.
package com.zalvevio.api.clc.gui.search;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class MultiTermSearchWidget<T extends MultiTermSearchable> extends SearchWidget<T> {
    private final JTextField searchLine = new JTextField(20);
    private final DefaultListModel<T> results = new DefaultListModel<>();
    private final JList<T> resultList = new JList<>(results);

    protected MultiTermSearchWidget() {
        resultList.setVisible(false);
        resultList.setCellRenderer((list, value, index, selected, focus) -> new javax.swing.JLabel(value.getCaption()));
        searchLine.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                search();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                search();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                search();
            }
        });
        searchLine.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN && !resultList.isVisible()) {
                    onDownArrowSearchResultNotVisible();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER && !results.isEmpty()) {
                    onSelected(resultList.getSelectedValue() != null ? resultList.getSelectedValue() : results.get(0));
                }
            }
        });
        resultList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && resultList.getSelectedValue() != null) {
                onSelected(resultList.getSelectedValue());
            }
        });
    }

    /** The things to search among. */
    protected abstract List<? extends T> getSearchables();

    /** A search result was picked. */
    protected void onSelected(T entry) {
        if (!isRegainFocusAfterSelect()) {
            resultList.setVisible(false);
        }
    }

    /** Down was pressed in the search line while no results were shown. */
    protected void onDownArrowSearchResultNotVisible() {
    }

    protected boolean isRegainFocusAfterSelect() {
        return true;
    }

    private void search() {
        results.clear();
        String query = searchLine.getText();
        if (!query.isBlank()) {
            for (T each : getSearchables()) {
                if (each.matches(query)) {
                    results.addElement(each);
                }
            }
        }
        resultList.setVisible(!results.isEmpty());
    }

    @Override
    public JComponent getSearchLine() {
        return searchLine;
    }

    @Override
    public JComponent getSearchResultComponent() {
        return resultList;
    }

    @Override
    public void requestFocus() {
        searchLine.requestFocusInWindow();
    }
}
