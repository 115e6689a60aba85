// Stand-in for the workbench's CloseButton: a small button that closes what its user object stands for.
package com.zalvevio.api.free.gui.theme;

import javax.swing.JButton;

public class CloseButton extends JButton {
    private static final long serialVersionUID = 1L;

    public CloseButton(String toolTip, Object userObject) {
        super("x");
        setToolTipText(toolTip);
        addActionListener(e -> close(userObject));
    }

    /** Closes what the user object stands for. */
    protected void close(Object userObject) {
    }
}
