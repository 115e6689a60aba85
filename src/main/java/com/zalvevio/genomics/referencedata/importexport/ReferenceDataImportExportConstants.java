package com.zalvevio.genomics.referencedata.importexport;

/**
 * Shared archive entry names; the exporter writes its mapping under this name.
 */
public class ReferenceDataImportExportConstants {
	
	/**
	 * A properties file that maps exported file names to the URLs of the exported items
	 */
	public static final String URL_TO_FILE_MAPPING = "filemapping.properties";
}
