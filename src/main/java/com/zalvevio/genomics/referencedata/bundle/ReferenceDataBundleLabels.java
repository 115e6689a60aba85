package com.zalvevio.genomics.referencedata.bundle;

/**
 * Labels for the fields describing a reference data bundle.
 *
 */
public class ReferenceDataBundleLabels {

	/**
	 * Label strings for the fields that describe a bundle. Each constant holds the label text
	 * itself.
	 */
	public static final String NAME_LABEL = "Name of data set";

	public static final String DESCRIPTION = "Description";
	public static final String AUTHOR = "Author name";
	public static final String AUTHOR_EMAIL = "Author email";
	public static final String ORGANIZATION = "Organization";


}
