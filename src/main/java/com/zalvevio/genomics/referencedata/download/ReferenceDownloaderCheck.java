package com.zalvevio.genomics.referencedata.download;

import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;
import com.zalvevio.client.thin.model.ServerInformation;

/**
 * Checks to determine whether a reference data set can be downloaded for a specific location
 * (either via the workbench or via the server).
 */
public class ReferenceDownloaderCheck {
	/**
	 * Checks if a given reference data set can be downloaded to the specified location (either to the local workbench or to the server).
	 * @param downloaderLocation The intended location of the download.
	 * @return If null, the download can be done, otherwise the reason why it cannot be done.
	 */
	public static String checkCanDownloadForLocation(ReferenceDownloaderLocation downloaderLocation) {
		// Only server downloads are checked; a workbench download always passes.
		if (downloaderLocation == ReferenceDownloaderLocation.SERVER) {
			ServerInformation serverInformation = LoginManagerImpl.getManager().getServerInformation();
			// With no server information the check also passes and null is returned.
			if (serverInformation != null) {
				boolean binaryUploadAllowed = serverInformation.isBinaryUploadAllowed();
				if (!binaryUploadAllowed) {
					return "Download cannot be done via the server. Direct data transfers must be enabled.";
				}
				return null;
			}
		}
		return null;
	}
}
