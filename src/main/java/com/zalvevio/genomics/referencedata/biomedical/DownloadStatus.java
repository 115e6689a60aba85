/*
 * Lists the download states shown for sets and elements. Each state pairs a fixed icon with
 * tooltip text, taken either from a shared tooltipped icon or from an icon and text given here.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.genomics.referencedata.download.ReferenceDataDownloadIcons;
import com.zalvevio.genomics.referencedata.util.ReferenceDataTooltippedIcon;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataLibraryConstants;

import javax.swing.Icon;

enum DownloadStatus
{
	NEW( ReferenceDataDownloadIcons.NOT_DOWNLOADED ),

	DOWNLOADED( ReferenceDataDownloadIcons.DOWNLOADED ),

	/**
	 * Requesting and mirroring reuse the downloading icon but carry their own tooltips, so only
	 * the tooltip tells them apart.
	 */
	REQUESTING_DOWNLOAD( ReferenceDataDownloadIcons.DOWNLOADING.getIcon(), "Requesting download..." ),
	DOWNLOADING( ReferenceDataDownloadIcons.DOWNLOADING ),

	MIRRORING( ReferenceDataDownloadIcons.DOWNLOADING.getIcon(), "Mirroring..." ),

	INCONSISTENT( ReferenceDataLibraryConstants.INCONSISTENT_ICON, "Inconsistent" ),

	FAILED_TO_GET( ReferenceDataDownloadIcons.FAILED_TO_CHECK ),

	NO_LONGER_AVAILABLE( ReferenceDataDownloadIcons.NOT_AVAILABLE ),

	/**
	 * Uses the same icon and tooltip as NO_LONGER_AVAILABLE, so the two states look alike in the
	 * UI.
	 */
	DOWNLOADED_BUT_NO_LONGER_AVAILABLE( ReferenceDataDownloadIcons.NOT_AVAILABLE );

	private final Icon icon;
	private final String tooltipText;


	DownloadStatus( final Icon icon, final String tooltipText )
	{
		this.icon = icon;
		this.tooltipText = tooltipText;
	}

	/**
	 * Takes both the icon and the tooltip from the shared tooltipped icon.
	 */
	DownloadStatus( final ReferenceDataTooltippedIcon tooltippedIcon )
	{
		this( tooltippedIcon.getIcon(), tooltippedIcon.getTooltipText() );
	}

	public Icon getIcon()
	{
		return icon;
	}

	public String getTooltipText()
	{
		return tooltipText;
	}

}
