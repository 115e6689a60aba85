// Stand-in for the workbench's ClcFocusScrollPane: a scroll pane.
package com.zalvevio.api.free.gui.focus;

import java.awt.Component;
import javax.swing.JScrollPane;

public class ClcFocusScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;

    public ClcFocusScrollPane(Component view) {
        super(view);
    }
}
