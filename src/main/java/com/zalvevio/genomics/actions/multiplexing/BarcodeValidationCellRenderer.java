/*
 * Cell renderer that looks up the validation violation for each cell of a barcode table and
 * supplies its message. It maps the displayed row index to a model row before the lookup.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.free.gui.components.ShowValidationMessageTableCellRenderer;
import com.zalvevio.genomics.base.algo.multiplex.validate.BarcodeTableValidator;

import java.util.function.IntUnaryOperator;

public class BarcodeValidationCellRenderer extends ShowValidationMessageTableCellRenderer
{

	/**
	 * Supplied by the table owner; it takes model row and column indices, and the renderer treats
	 * a null result as meaning the cell has no violation.
	 */
	public interface ViolationAccessor
	{
		public BarcodeTableValidator.Violation getViolation(int rowIndex, int columnIndex);
	}

	private static final long serialVersionUID = 1L;

	private final ViolationAccessor violationAccessor;

	private final IntUnaryOperator viewRowIndexToModelRowIndex;

	public BarcodeValidationCellRenderer(ViolationAccessor violationAccessor, IntUnaryOperator viewRowIndexToModelRowIndex)
	{
		this.violationAccessor = violationAccessor;
		this.viewRowIndexToModelRowIndex = viewRowIndexToModelRowIndex;
	}

	protected String getValidateMessage(Object value, int rowIndex, int columnIndex) 
	{
		// The index passed in is the view row, so it is mapped before the lookup, while the column
		// index is used unchanged.
		final int modelRowIndex = viewRowIndexToModelRowIndex.applyAsInt(rowIndex);
		final BarcodeTableValidator.Violation violation = violationAccessor.getViolation(modelRowIndex, columnIndex);
		if (violation != null)
		{
			return violation.getMessage();
		}
		return null;
	}
}
