package com.zalvevio.genomics.referencedata.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.plugins.ReferenceDataPreferencesPlugin;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

/** Gets information about how a reference data set should be downloaded, based on the preferences. */
public class ReferenceDownloaderLocationProvider {
	/**
	 * Gets how the reference data set should be downloaded based on the user preferences.
	 * @param dataLocation Location of the data in the data source (e.g. is it located on the local file system).
	 * @return Location object indicating how the data set should be downloaded - either via the server or via the local workbench.
	 * @throws com.zalvevio.genomics.referencedata.CloudNotExpectedException Cloud data is not expected here.
	 * @throws com.zalvevio.genomics.referencedata.util.UnexpectedEnumException Unknown data location was given.
	 */
	public static ReferenceDownloaderLocation getPreferredDownloaderLocation(ReferenceDataLocation dataLocation) {
		// LOCAL data always maps to WORKBENCH whatever the preference; only SERVER data consults
		// the preference. Cloud locations throw.
		switch (dataLocation) {
			case LOCAL:
				return ReferenceDownloaderLocation.WORKBENCH;
			case SERVER:
				assertServerDownloaderLocationInPreferences();
				return ReferenceDataPreferencesPlugin.getServerReferenceDownloaderLocation();
			case CLOUD_FROM_LOCAL:
			case CLOUD_FROM_SERVER:
				throw new CloudNotExpectedException(dataLocation);
			default:
				throw new UnexpectedEnumException(dataLocation);
		}
	}

	/**
	 * Local data allows only WORKBENCH. Every other data location accepts both, including the
	 * cloud ones for which getPreferredDownloaderLocation throws.
	 */
	public static boolean isDownloaderLocationAvailable(ReferenceDataLocation dataLocation, ReferenceDownloaderLocation downloaderLocation) {
		if (ReferenceDataLocation.LOCAL == dataLocation) {
			return ReferenceDownloaderLocation.WORKBENCH == downloaderLocation;
		} else {
			// Every downloader location is possible for all other data locations
			return true;
		}
	}

	public static void assertServerDownloaderLocationInPreferences() {
		// Nothing to check here.
	}
}
