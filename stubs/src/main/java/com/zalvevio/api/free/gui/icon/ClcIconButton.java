// Stand-in for the workbench's ClcIconButton: a button with a text and an icon (icons are blank placeholders).
package com.zalvevio.api.free.gui.icon;

import javax.swing.JButton;

public class ClcIconButton extends JButton {
    private static final long serialVersionUID = 1L;

    public ClcIconButton(String text, ClcIcon icon) {
        super(text);
    }
}
