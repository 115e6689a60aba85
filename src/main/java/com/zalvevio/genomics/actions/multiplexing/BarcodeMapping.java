/*
 * Holds one named sample with its list of barcodes. It converts that sample into a table row, a
 * pair or a single joined string.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.base.math.misc.Pair;

import java.io.Serializable;
import java.util.List;

public class BarcodeMapping
{
	private final List<String> barcodes;
	private final String name;

	public BarcodeMapping(final List<String> barcodes, final String name)
	{
		// Keeps the caller's list itself rather than a copy, so later changes to that list show
		// through every getter.
		this.barcodes = barcodes;
		this.name = name;
	}

	public List<String> getBarcodes()
	{
		return barcodes;
	}

	public String getBarcode(final int index)
	{
		return barcodes.get(index);
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the fields in an array with the barcodes in the first columns and
	 * the name in the final column.
	 */
	public Serializable[] asRow()
	{
		// One slot per barcode plus one for the name, so barcodes [AC, GT] with name S1 give [AC,
		// GT, S1].
		final String[] row = new String[barcodes.size() + 1];
		int i = 0;
		for (String b : barcodes)
		{
			row[i++] = b;
		}
		row[i] = name;
		return row;
	}

	public Pair<List<String>, String> asPair()
	{
		return Pair.of(barcodes, name);
	}

	public Pair<List<String>, String> asPair(final int barcodeCount)
	{
		// subList gives a view of the first barcodeCount entries; a count above the list size
		// throws IndexOutOfBoundsException.
		return Pair.of(barcodes.subList(0, barcodeCount), name);
	}

	public String getBarcodeAsString() 
	{
		// A single barcode is returned as is and more are joined with '-', so [AC, GT] gives
		// AC-GT; an empty list gives an empty string.
		if (barcodes.size() == 1)
		{
			return barcodes.get(0);
		}
		final StringBuilder sb = new StringBuilder();
		for (final String s : barcodes)
		{
			if (sb.length() > 0)
			{
				sb.append("-");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return "BarcodeMapping [barcode=" + barcodes + ", name=" + name + "]";
	}
}
