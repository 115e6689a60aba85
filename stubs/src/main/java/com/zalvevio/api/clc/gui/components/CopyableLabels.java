// Stand-in for the workbench's CopyableLabels: a text shown like a label whose text can be selected and copied.
package com.zalvevio.api.clc.gui.components;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class CopyableLabels {
    private CopyableLabels() {
    }

    public static JComponent createCopyableLabel(String contents) {
        JTextField field = new JTextField(contents);
        field.setEditable(false);
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setOpaque(false);
        return field;
    }
}
