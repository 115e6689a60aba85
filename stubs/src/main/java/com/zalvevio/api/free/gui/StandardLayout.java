// Stand-in for the workbench's StandardLayout: rows of labelled components.
package com.zalvevio.api.free.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class StandardLayout extends JPanel {
    private static final long serialVersionUID = 1L;
    /** Lets a component added with addComp stretch across the row. */
    public static final int FILL_ACROSS = 1;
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

    public void addComp(JComponent component) {
        addComp(component, 0);
    }

    public void addComp(JComponent component, int fill) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        if (fill == FILL_ACROSS) {
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
        }
        add(component, c);
    }

    /** A component on its own row, moved right (or left, for a negative indent) by indent pixels. */
    public void addCompWithIndent(JComponent component, int indent) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, Math.max(2, 2 + indent), 2, 2);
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
