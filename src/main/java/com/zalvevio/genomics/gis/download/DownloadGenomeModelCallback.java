/*
 * Lets a listener receive a parameters object together with its checked state.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.genomics.base.gis.download.DownloadGenomeParameters;

public interface DownloadGenomeModelCallback {

	void change(DownloadGenomeParameters source, boolean checked);
	
}
