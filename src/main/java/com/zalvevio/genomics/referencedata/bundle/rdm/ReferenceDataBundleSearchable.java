/*
 * Wraps a bundle entry for the search widget, using the bundle name as its caption and adding no
 * extra search terms; getEntry gives the widget the entry to navigate to.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.clc.gui.search.MultiTermSearchable;

import java.util.Collection;
import java.util.Collections;

public class ReferenceDataBundleSearchable
		extends MultiTermSearchable
{
	private final ReferenceDataBundleEntry entry;
	
	public ReferenceDataBundleSearchable(ReferenceDataBundleEntry entry)
	{
		this.entry = entry;
	}
	
	public ReferenceDataBundleEntry getEntry()
	{
		return entry;
	}

	@Override
	public String getCaption()
	{
		return entry.getBundleName();
	}

	@Override
	protected Collection<? extends String> getAdditionalSearchTerms()
	{
		return Collections.emptySet();
	}
}
