/*
 * Table column model that gives every added column the same validation cell renderer. That
 * renderer is built once from the supplied violation lookup and view-to-model row mapping.
 */
package com.zalvevio.genomics.actions.multiplexing;

import java.util.function.IntUnaryOperator;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class BarcodeTableColumnModel extends DefaultTableColumnModel
{
	private static final long serialVersionUID = 1L;
	private final BarcodeValidationCellRenderer cellRenderer;
	
	public BarcodeTableColumnModel(BarcodeValidationCellRenderer.ViolationAccessor violationAccessor, IntUnaryOperator viewRowIndexToModelRowIndex)
	{
		super();
		cellRenderer = new BarcodeValidationCellRenderer(violationAccessor, viewRowIndexToModelRowIndex);
	}
	
	@Override
	public void addColumn(TableColumn aColumn)
	{
		super.addColumn(aColumn);
		// Set after the base class adds the column, replacing any renderer the column already had.
		aColumn.setCellRenderer(cellRenderer);
	}
}
