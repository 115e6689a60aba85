// Stand-in for the workbench's ClcNonNegativeIntegerInputField: a text field for a whole number of zero or more.
package com.zalvevio.api.free.gui.components.inputvalidation;

import com.zalvevio.api.free.gui.dialog.ClcMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ClcNonNegativeIntegerInputField extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JTextField field = new JTextField();

    public ClcNonNegativeIntegerInputField() {
        super(new BorderLayout());
        add(field, BorderLayout.CENTER);
    }

    public JTextField getTextFieldComponent() {
        return field;
    }

    public void setValue(int value) {
        field.setText(String.valueOf(value));
    }

    /** The number shown; call doValidate first. */
    public int getValue() {
        return Integer.parseInt(field.getText().trim());
    }

    /** Whether the text is a whole number of zero or more; if not, the user is told over the parent. */
    public boolean doValidate(Component parent) {
        try {
            if (Integer.parseInt(field.getText().trim()) >= 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            // told below
        }
        ClcMessages.showError(parent, "Invalid input", "'" + field.getText() + "' is not a whole number of zero or more");
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
    }
}
