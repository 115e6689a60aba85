/*
 * Holds shared icon-and-tooltip pairs, one for each download status shown to the user. The
 * not-downloaded image is loaded here by its resource path, and the other four reuse icons from
 * the library constants.
 */
package com.zalvevio.genomics.referencedata.download;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.genomics.referencedata.util.ReferenceDataTooltippedIcon;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataLibraryConstants;

/**
 * Various constant icons that can be used for reference data downloads.
 */
public class ReferenceDataDownloadIcons {
	/**
	 * Built once when the class is first initialized, and shared by every user of the constant.
	 */
	public static final ReferenceDataTooltippedIcon NOT_DOWNLOADED = new ReferenceDataTooltippedIcon(IconLoader.loadIcon("buttons/refman_download_24.png"), "Not downloaded");
	public static final ReferenceDataTooltippedIcon DOWNLOADED = new ReferenceDataTooltippedIcon(ReferenceDataLibraryConstants.DOWNLOADED_ICON, "Downloaded");
	public static final ReferenceDataTooltippedIcon DOWNLOADING = new ReferenceDataTooltippedIcon(ReferenceDataLibraryConstants.DOWNLOADING_ICON, "Downloading...");
	public static final ReferenceDataTooltippedIcon FAILED_TO_CHECK = new ReferenceDataTooltippedIcon(ReferenceDataLibraryConstants.INCONSISTENT_ICON, "Error checking status");
	public static final ReferenceDataTooltippedIcon NOT_AVAILABLE = new ReferenceDataTooltippedIcon(ReferenceDataLibraryConstants.UNAVAILABLE_ICON, "No longer available for download");
}
