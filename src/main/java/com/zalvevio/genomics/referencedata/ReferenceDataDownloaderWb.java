/*
 * Subclasses the reference data downloader to give it a download icon. It also stores the file
 * path of an unfinished download in TempDataDownloadRegister, keyed by URL, where
 * getPartialDownload reads it back for the same URL.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.referencedata.ReferenceDataDownloader;
import com.zalvevio.referencedata.TempDataDownloadRegister;

import javax.swing.Icon;

final class ReferenceDataDownloaderWb extends ReferenceDataDownloader {

	public ReferenceDataDownloaderWb(ApplicationContext context, OnlineReferenceDataFile latestVersion) {
		super(context, latestVersion, true);
	}

	public ReferenceDataDownloaderWb(ApplicationContext context, String url, String md5sum) {
		super(context, url, md5sum);
	}

	public Icon getIcon() {
		return new DefaultClcIcon("clcobjects/download_from_web");
	}

	/**
	 * The register is reached statically, so a path stored for a URL is visible to every instance
	 * asking for that same URL.
	 */
	protected String getPartialDownload(String url) {
		return TempDataDownloadRegister.getPartialDownload(url);
	}

	protected void putPartialDownload(String url, String absolutePath) {
		TempDataDownloadRegister.putPartialDownload(url, absolutePath);
	}
	
}
