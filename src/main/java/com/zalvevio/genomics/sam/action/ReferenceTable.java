/*
 * JTable over a ReferenceTableModel that asks the model for each cell's tooltip, translating view
 * indices to model indices first.
 */
package com.zalvevio.genomics.sam.action;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Table of the references found in SAM files. Each cell's tooltip comes from the model, so the
 * name column shows the download link when there is one.
 */
public class ReferenceTable extends JTable {

    private static final long serialVersionUID = 1L;

    private final ReferenceTableModel referenceTableModel;

    public ReferenceTable(ReferenceTableModel model) {
        super(model);
        this.referenceTableModel = model;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        int column = columnAtPoint(event.getPoint());
        // Over empty space below the rows, or outside the columns, the index is -1, so the default
        // tooltip is used.
        if (row < 0 || column < 0) {
            return super.getToolTipText(event);
        }
        // The model is asked with model indices, since the rows are sorted and filtered.
        return referenceTableModel.getTooltip(convertRowIndexToModel(row), convertColumnIndexToModel(column));
    }
}
