/*
 * Represents one reference data bundle as an entry in the reference data dialog, using the bundle
 * name as its caption. On every call it asks the facade whether the bundle is being bundled or
 * imported, and picks the downloading icon and tooltip from that answer. It creates a
 * ReferenceDataBundleComponent for display and disposes only components of that type, logging a
 * warning for any other. Whether two entries are the same is decided by their bundles' isSameAs,
 * not by comparing the entry objects.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataLibraryConstants;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.slf4j.Logger;

class ReferenceDataBundleEntry
		implements ReferenceDataDialogEntry
{
	private final static Icon CURRENTLY_IMPORTING_ICON = ReferenceDataLibraryConstants.DOWNLOADING_ICON;
	
	private final static Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataBundleEntry.class);
	
	private final ReferenceDataBundleFacade facade;
	private final ReferenceDataBundle bundle;
	
	public ReferenceDataBundleEntry(ReferenceDataBundleFacade facade, ReferenceDataBundle bundle)
	{
		this.facade = facade;
		this.bundle = bundle;
	}

	@Override
	public Icon getIcon()
	{
		// Checked on each call rather than stored, so the icon follows the facade's current state;
		// null means no icon.
		if (facade.isCurrentlyBundlingOrImporting(bundle)) {
			return CURRENTLY_IMPORTING_ICON;
		}
		
		return null;
	}

	@Override
	public String getIconToolTip()
	{
		if (facade.isCurrentlyBundlingOrImporting(bundle)) {
			return "Currently importing data";
		}

		return null;
	}
	
	public ReferenceDataBundle getBundle()
	{
		return bundle;
	}

	public String getBundleName()
	{
		return bundle.getName();
	}
	
	@Override
	public String getCaption()
	{
		return getBundleName();
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public JComponent createComponent(ReferenceDataManagerSession session)
	{
		return new ReferenceDataBundleComponent(session, facade, bundle);
	}

	@Override
	public void disposeComponent(ReferenceDataManagerSession session,
			JComponent component)
	{
		// Any other component type is not disposed, only logged.
		if (component instanceof ReferenceDataBundleComponent) {
			((ReferenceDataBundleComponent)component).dispose();
		} else {
			LOGGER.warn("Got unexpected component " + component);
		}
	}

	public boolean isForBundle(ReferenceDataBundle thatBundle)
	{
		return bundle.isSameAs(thatBundle);
	}

	@Override
	public boolean isSameAs(ReferenceDataDialogEntry entry)
	{
		// Entries of any other type never match; two bundle entries match when their bundles do,
		// even if the entries are distinct objects.
		if (entry instanceof ReferenceDataBundleEntry) {
			ReferenceDataBundleEntry that = (ReferenceDataBundleEntry)entry;
			ReferenceDataBundle thatBundle = that.getBundle();
			return isForBundle(thatBundle);
		}
		
		return false;
	}
}
