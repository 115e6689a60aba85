// Stand-in for the workbench's RepaintableTableModel: a table model whose tables repaint when it changes.
package com.zalvevio.api.free.editors.framework;

import javax.swing.table.AbstractTableModel;

public abstract class RepaintableTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
}
