package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.free.datatypes.ClcTableModel;

/**
 * Barcode tables that can be filled from an incoming ClcTableModel, with a separate check method
 * and populate method.
 */
public interface ImportableBarcodeTable
{
	public String checkValidIncomingTable(ClcTableModel table);

	/**
	 * Either return true, or prompt the user to handle errors in the mapping file.
	 * @return true if successful, false if not successful and additional population should not be done.
	 */
	public boolean populateFromIncomingTable(ClcTableModel table);

}
