/*
 * Lists six downloadable item kinds. getFromString maps an exact constant name back to its
 * constant through valueOf, so the case must match.
 */
package com.zalvevio.genomics.base.gis.download;

/**
 * The kinds of files a genome definition offers for download.
 */
public enum DownloadGenomeItemType {
	SEQUENCE,
	GENE_ANNOTATIONS,
	CHROMOSOME_BAND,
	VARIANTS,
	HAPMAP,
	THOUSAND_GENOMES;

	/**
	 * The type with that constant name.
	 *
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static DownloadGenomeItemType getFromString(String s) {
		return valueOf(s);
	}
}
