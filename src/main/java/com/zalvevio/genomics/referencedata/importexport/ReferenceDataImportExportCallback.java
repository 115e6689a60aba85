/*
 * Declares the three outcome callbacks (cancelled, failed with a message and exception, and
 * completed) shared by the import and export callback subtypes.
 */
package com.zalvevio.genomics.referencedata.importexport;

public interface ReferenceDataImportExportCallback {
	
	void onCancelled();
	void onFailed(String message, Exception e);
	void onCompleted();
}
