// Stand-in for the workbench's ClcFocusPanel: a panel.
package com.zalvevio.api.free.gui.focus;

import javax.swing.JPanel;

public class ClcFocusPanel extends JPanel {
    private static final long serialVersionUID = 1L;
}
