/*
 * Lets a barcode table build a GeneralClcTabular from its contents for export.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.free.datatypes.GeneralClcTabular;

public interface ExportableBarcodeTable
{
	public GeneralClcTabular createGeneralClcTabular();
}
