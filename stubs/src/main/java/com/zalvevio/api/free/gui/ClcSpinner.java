// Stand-in for the workbench's ClcSpinner: a number spinner whose text field can be sized in columns.
package com.zalvevio.api.free.gui;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class ClcSpinner extends JSpinner {
    private static final long serialVersionUID = 1L;

    public ClcSpinner(SpinnerModel model) {
        super(model);
    }

    public void setColumns(int columns) {
        ((JSpinner.DefaultEditor) getEditor()).getTextField().setColumns(columns);
    }
}
