// Stand-in for the workbench's WarningLabel: a label that shows a warning text next to the warning icon.
package com.zalvevio.progene.extapp.actions.clexe;

import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import javax.swing.JLabel;

public class WarningLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public WarningLabel(String text) {
        super(text, new DefaultClcIcon("status/warning").getIcon(), LEADING);
        setName("Warning");
    }
}
