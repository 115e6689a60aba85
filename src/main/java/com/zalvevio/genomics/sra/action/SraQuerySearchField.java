/*
 * Free-text query field for SRA searches, backed by a single text field 50 columns wide.
 * getSearchObject returns a view that reads the field text on each call. setActionListener lets
 * pressing Enter in the field run the caller's listener. isValidInput rejects an empty field.
 */
package com.zalvevio.genomics.sra.action;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class SraQuerySearchField implements SraSearchField {

    private JTextField component = new JTextField("", 50);
    /**
     * The field's initial text and this default hold the same value.
     */
    private static final String DEFAULT = "";

    public SraQuerySearchField() {
        component.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                // When focus arrives and the text equals DEFAULT, the field asks for focus in its
                // window and its text is set to empty.
                if (SraQuerySearchField.this.getSearchObject().getSearchString().equals(DEFAULT)) {
                    SraQuerySearchField.this.component.requestFocusInWindow();
                    SraQuerySearchField.this.component.setText("");
                }
            }
        });
    }

    @Override
    public void setActionListener(ActionListener listener) {
        // A null listener is ignored instead of being registered.
        if (listener != null) {
            // JTextField fires an action event when Enter is pressed in it.
            component.addActionListener(listener);
        }
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public SraSearchFieldInputObject getSearchObject() {
        return new SraSearchFieldInputObject() {
            @Override
            public String getSearchString() {
                return SraQuerySearchField.this.component.getText();
            }
        };
    }

    void setText(String text) {
        this.component.setText(text);
        // updateUI reinstalls the component's look-and-feel delegate after the new text is set.
        this.component.updateUI();
    }

    @Override
    public int getFillMode() {
        // HORIZONTAL lets the text field stretch across its grid cell.
        return GridBagConstraints.HORIZONTAL;
    }

    @Override
    public boolean isValidInput() {
        // Only an empty string is invalid; text made only of whitespace still counts as valid.
        return !(this.component.getText().isEmpty());
    }

}
