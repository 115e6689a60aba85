/*
 * Builds one removable row of an SRA search form: a combo box of search field types, an input
 * widget that suits the chosen type, and a close button, all laid out in one panel. Picking a type
 * in the combo swaps the input widget for a date, property or free-text field and rebuilds the
 * panel, then notifies the caller's combo listener. The close button hands this row to the
 * caller's consumer so it can be removed. getSearchObject turns the row into a query term by
 * appending the bracketed type value to the entered text.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.free.gui.focus.ClcFocusPanel;
import com.zalvevio.api.free.gui.theme.CloseButton;
import com.zalvevio.genomics.base.sra.search.SraEntrezSearchFieldType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * This class is used to create a compoundable search query for the SRA search
 * action
 *
 */
final class SearchPanel {

    /**
     * Holds the type list; its selected item decides which kind of input createSearchField builds.
     */
    private JComboBox<SraEntrezSearchFieldType> comboField;
    /**
     * Current input widget, replaced whenever the type changes; createSearchField reads the old
     * one before the caller overwrites it.
     */
    private SraSearchField searchField;
    private final CloseButton closeButton;
    private final ClcFocusPanel searchPanel;
    /**
     * Passed to every input widget this row creates, so that one listener survives each swap; may
     * be null.
     */
    private final ActionListener searchFieldListener;

    /**
     * JComboBox.setSelectedIndex(0) throws IllegalArgumentException if ALL_SEARCH_TYPES is empty,
     * so at least one type is required.
     */
    public SearchPanel(final ActionListener comboBoxListener, ActionListener searchFieldListener, final Consumer<Object> closeConsumer) {
        this.searchFieldListener = searchFieldListener;
        searchPanel = new ClcFocusPanel();
        comboField = new JComboBox<>();
        SraEntrezSearchFieldType.ALL_SEARCH_TYPES.stream().forEach((x) -> {
            comboField.addItem(x);
        });
        // Selecting before the listener is attached keeps this first selection from firing the
        // rebuild and the caller's listener.
        comboField.setSelectedIndex(0);
        comboField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Rebuild first, so the caller's listener already sees the new input widget and
                // layout.
                searchField = createSearchField();
                updateSearchPanel();
                comboBoxListener.actionPerformed(e);
            }
        });
        searchField = createSearchField();

        // The row passes itself as the user object, so close receives this SearchPanel and the
        // instanceof check passes.
        closeButton = new CloseButton("Remove this line", this) {
            private static final long serialVersionUID = -5342412217462992422L;

            protected void close(final Object userObject) {
                if (userObject instanceof SearchPanel) {
                    closeConsumer.accept(userObject);
                }
            }
        };
        // Must run after closeButton is assigned, because the layout adds it.
        updateSearchPanel();
    }

    public final boolean isSearchValid() {
        return searchField.isValidInput();
    }

    private void updateSearchPanel() {
        // Clears the old widgets, so calling this after each swap leaves exactly the combo, the
        // current input and the close button.
        searchPanel.removeAll();
        searchPanel.setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.ipady = 1;
        c.ipadx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        searchPanel.add(comboField, c);

        // Column 1 is left empty, and GridBagLayout gives an empty column no width.
        c.gridx = 2;
        // Only the input column takes extra width; its fill comes from the widget, so a date field
        // keeps its size while others may stretch.
        c.weightx = 1.0;
        c.insets = new Insets(1, 3, 0, 3);
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = searchField.getFillMode();
        searchPanel.add(searchField.getComponent(), c);

        c.weightx = 0.0;
        c.gridx = 3;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_END;
        searchPanel.add(closeButton, c);

    }

    public final SraSearchFieldResultObject getSearchObject() {
        // The entered text is captured now, but the type is read from the combo each time
        // getSearchString runs.
        final String searchString = searchField.getSearchObject().getSearchString();
        return new SraSearchFieldResultObject() {
            @Override
            public String getSearchString() {
                final SraEntrezSearchFieldType type = (SraEntrezSearchFieldType) comboField.getSelectedItem();
                return createSraSearchString(type, searchString.trim());
            }
        };
    }

    /**
     * For ACCN each space-separated token is tagged and the tokens are ORed, so "A1 B2" with type
     * value v gives "A1[v] OR B2[v]"; any other type tags the whole string once, giving "text[v]".
     */
    static String createSraSearchString(SraEntrezSearchFieldType type, String searchString) {
        if (type == SraEntrezSearchFieldType.ACCN) {
            final List<String> searchTokens = StringTools.splitAsList(searchString, ' ');
            return searchTokens.stream()
                    .map(str -> str + "[" + type.getValue() + "]")
                    .collect(Collectors.joining(" OR "));
        } else {
        final StringBuilder sb = new StringBuilder(searchString);
        sb.append("[");
        sb.append(type.getValue());
        sb.append("]");
        return sb.toString();
        }
    }

    public JPanel getSearchPanel() {
        return searchPanel;
    }

    public final void setStatus(final SraEntrezSearchFieldType type, final String query) {
        // Only free-text types are accepted, because the query string can only be written into a
        // text field.
        if (SraEntrezSearchFieldType.isDateField(type) || SraEntrezSearchFieldType.isPropertyField(type)) {
            throw new IllegalArgumentException("The supplied type does not match a text field");
        }
        comboField.setSelectedItem(type);
        // The new text field first copies any text from the old one; setText below then replaces
        // it with the given query.
        searchField = createSearchField();
        if (searchField instanceof SraQuerySearchField) {
            ((SraQuerySearchField) searchField).setText(query);
        }
        updateSearchPanel();
    }

    private SraSearchField createSearchField() {
        final SraEntrezSearchFieldType param = (SraEntrezSearchFieldType) comboField.getSelectedItem();
        final SraSearchField searchField;
        if (SraEntrezSearchFieldType.isDateField(param)) {
            searchField = new SraDateSearchField();
        } else if (SraEntrezSearchFieldType.isPropertyField(param)) {
            searchField = new SraPropertiesSearchField(param);
        } else {
            searchField = new SraQuerySearchField();
            // Keeps the typed text when switching between two free-text types; date and property
            // inputs never pass text on.
            if (this.searchField != null && this.searchField instanceof SraQuerySearchField) {
                final String text = this.searchField.getSearchObject().getSearchString();
                final JTextField textField = (JTextField) searchField.getComponent();
                textField.setText(text);
            }
        }

        if (searchFieldListener != null) {
            searchField.setActionListener(searchFieldListener);
        }
        return searchField;
    }
}
