// Stand-in for the workbench's WizardWidgetContainer: the panel wizard widgets lay themselves out in.
package com.zalvevio.api.clc.gui.wizard;

import javax.swing.JComponent;

public interface WizardWidgetContainer {
    enum Modifier { NORMAL, HORZ_EXPAND, BOTH_EXPAND }

    void add(JComponent component, Modifier modifier);

    void addLabeled(String label, JComponent component, Modifier modifier);
}
