// Stand-in for the workbench's ComboBoxCellEditor: edits a table cell with a combo box.
package com.zalvevio.api.clc.gui.components.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ComboBoxCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    public ComboBoxCellEditor(JComboBox<?> comboBox) {
        super(comboBox);
    }
}
