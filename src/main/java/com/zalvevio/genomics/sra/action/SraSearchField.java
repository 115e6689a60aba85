/*
 * Common contract for the SRA search input controls. Each control supplies its Swing component,
 * the grid fill mode used to lay it out, a search object that yields the query text, an input
 * check and a hook for an action listener. The nested listener gives a text field a red border
 * while its text fails a regular expression.
 */
package com.zalvevio.genomics.sra.action;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

interface SraSearchField {
    /** If the component should expand to fill GridBagConstraints.HORIZONTAL, BOTH, VERTICAL or NONE if it should not expand
     *
     * @return the GridBagConstraints fill mode
     */
    public int getFillMode();
    public JComponent getComponent();
    public SraSearchFieldInputObject getSearchObject();
    public boolean isValidInput();
    void setActionListener(ActionListener listener);
    /**
     * Rechecks the text on every insert, removal or attribute change: non-empty text that does not
     * match the pattern gets a 2-pixel red border, and empty or matching text gets back the
     * original border.
     */
    static final class SraDateValidationDocumentListener implements DocumentListener {

        private final JTextField parent;
        private final Border defaultBorder;
        private final String pattern;

        SraDateValidationDocumentListener(JTextField parent, String pattern) {
            this.parent = parent;
            // The border is captured at construction so that it can be restored later; a border
            // set on the field after this would be replaced on the next valid check.
            this.defaultBorder = this.parent.getBorder();
            this.pattern = pattern;
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            this.check();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            this.check();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            this.check();
        }

        private final void check() {
            String text = this.parent.getText();
            // String.matches requires the whole text to match the pattern, and empty text is
            // always accepted.
            if (!text.matches(this.pattern) && !text.equals("")) {
                this.parent.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            } else {
                this.parent.setBorder(this.defaultBorder);
            }
        }
    }
}
