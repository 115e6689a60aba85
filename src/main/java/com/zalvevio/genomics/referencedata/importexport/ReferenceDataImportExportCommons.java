package com.zalvevio.genomics.referencedata.importexport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReferenceDataImportExportCommons {
	
	/**
	 * Returns a properties objects from the given input stream.
	 * @param inputStream representing the binary stream holding the properties keys and values
	 * @return a properties object that holds the properties from the input stream
	 * @throws IOException in case there was problems reading the input stream
	 */
	public static Properties readItemMappings(InputStream inputStream) throws IOException {
		
		final Properties properties = new Properties();
		// Properties.load leaves the stream open, so the caller must close it. It reads the format
		// Properties.store writes.
		properties.load(inputStream); // Load properties from the input stream.
		
		return properties;
	}

}
