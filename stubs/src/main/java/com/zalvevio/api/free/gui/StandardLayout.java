// Stand-in for the workbench's StandardLayout: rows of labelled components.
package com.zalvevio.api.free.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class StandardLayout extends JPanel {
    private static final long serialVersionUID = 1L;
    private int row;

    public StandardLayout() {
        super(new GridBagLayout());
    }

    public void addComps(JComponent label, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(component, c);
    }

    public void addRubberComp(JComponent component, boolean growVertically) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = growVertically ? 1 : 0;
        c.fill = growVertically ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        add(component, c);
    }
}
