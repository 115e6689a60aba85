// Stand-in for the workbench's ClcFocusLabel: a label.
package com.zalvevio.api.free.gui.focus;

import javax.swing.JLabel;

public class ClcFocusLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public ClcFocusLabel(String text) {
        super(text);
    }
}
