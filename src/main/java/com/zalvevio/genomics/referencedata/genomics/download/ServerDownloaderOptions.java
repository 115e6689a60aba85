/*
 * Holds a list of downloader options together with a collection of reason strings, and answers
 * whether that list is empty or has exactly one entry.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import java.util.Collection;
import java.util.List;

public class ServerDownloaderOptions {

	private final List<ServerDownloaderOption> options;
	private final Collection<String> invalidReasons;

	public ServerDownloaderOptions(List<ServerDownloaderOption> options, Collection<String> invalidReasons) {
		this.options = options;
		this.invalidReasons = invalidReasons;
	}

	public List<ServerDownloaderOption> getOptions() {
		return options;
	}

	public Collection<String> getInvalidReasons() {
		return invalidReasons;
	}

	/**
	 * Both checks read the options list directly, so it must not be null; an empty list is the
	 * no-options case.
	 */
	public boolean isNoOptions() {
		return options.isEmpty();
	}

	public boolean isSingletonOption() {
		return options.size() == 1;
	}

}
