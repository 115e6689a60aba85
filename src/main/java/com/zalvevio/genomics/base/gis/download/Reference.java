/*
 * Two reference sources, each with a display description. getAll returns every constant in
 * declaration order as a fixed-size list over a fresh values() array.
 */
package com.zalvevio.genomics.base.gis.download;

/**
 * Where Download Genome takes the reference sequence from: it downloads it, or it uses a sequence track
 * that is already there.
 */
public enum Reference {
	DOWNLOAD("Download reference sequence"),
	TRACK("Use existing sequence track");

	private final String description;

	Reference(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public static java.util.List<Reference> getAll() {
		return java.util.Arrays.asList(values());
	}
}
