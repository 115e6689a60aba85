// Stand-in for the workbench's ClcDialog: a dialog with its contents above a row of OK, Cancel and Help buttons.
package com.zalvevio.api.free.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ClcDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public static class UserResponse {
        public static final UserResponse USER_CONFIRMED = new UserResponse();
        public static final UserResponse USER_CANCELLED = new UserResponse();
    }

    private UserResponse lastUserResponse;
    private JButton helpButton;

    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton confirmButton;

    /** A dialog with the buttons that have a text; a null text leaves the button out. */
    public ClcDialog(Window owner, String okText, String cancelText, String helpText) {
        super(owner);
        getContentPane().setLayout(new BorderLayout());
        for (String text : new String[]{helpText, cancelText, okText}) {
            if (text != null) {
                JButton b = new JButton(text);
                if (text == okText) {
                    confirmButton = b;
                    b.addActionListener(e -> confirmPressed());
                } else if (text == cancelText) {
                    b.addActionListener(e -> cancelPressed());
                } else {
                    helpButton = b;
                    b.addActionListener(e -> dispose());
                }
                buttons.add(b);
            }
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** The OK button was pressed; closes the dialog unless a subclass does more. */
    protected void confirmPressed() {
        lastUserResponse = UserResponse.USER_CONFIRMED;
        dispose();
    }

    /** The Cancel button was pressed; closes the dialog. */
    protected void cancelPressed() {
        lastUserResponse = UserResponse.USER_CANCELLED;
        dispose();
    }

    /** How the user closed the dialog last: confirmed or cancelled; null while it was not closed by a button. */
    public UserResponse getLastUserResponse() {
        return lastUserResponse;
    }

    /** The Help button, or null when the dialog has none. */
    public JButton getHelpButton() {
        return helpButton;
    }

    /** The OK button, or null when the dialog has none. */
    public JButton getConfirmButton() {
        return confirmButton;
    }

    /** Adds a button before the dialog's own buttons. */
    public void addButton(JButton button) {
        buttons.add(button, 0);
    }

    /** Puts the dialog's contents above its buttons. */
    public void setComponent(javax.swing.JComponent component) {
        getContentPane().add(component, java.awt.BorderLayout.CENTER);
    }
}
