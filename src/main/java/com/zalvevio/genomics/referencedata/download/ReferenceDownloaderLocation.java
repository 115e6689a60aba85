package com.zalvevio.genomics.referencedata.download;

import java.util.Arrays;
import java.util.Collection;

/**
 * Represents where the reference data is downloaded by: Either the server, or the local workbench.
 */
public enum ReferenceDownloaderLocation {
	WORKBENCH("CLC Workbench"),
	SERVER("CLC Server");

	private final String description;

	ReferenceDownloaderLocation(String description) {
		this.description = description;
	}

	/**
	 * toString gives the display label, while getAsString gives the constant name that
	 * getFromString reads back; renaming a constant breaks strings made earlier.
	 */
	@Override
	public String toString() {
		return description;
	}

	public String getAsString() {
		return name();
	}

	/**
	 * Converts a string representation from {@link #getAsString()} to an actual instance of {@link ReferenceDownloaderLocation}.
	 * @param s String to convert.
	 * @return Instance of this location object.
	 * @throws IllegalArgumentException If the string does not match.
	 */
	public static ReferenceDownloaderLocation getFromString(String s) throws IllegalArgumentException {
		return valueOf(s);
	}

	/**
	 * Gets a list of all possible location candidates.
	 * @return List of all candidates.
	 */
	public static Collection<ReferenceDownloaderLocation> getAll() {
		// Fixed-size list over a fresh array; callers cannot add or remove entries.
		return Arrays.asList(values());
	}
}
