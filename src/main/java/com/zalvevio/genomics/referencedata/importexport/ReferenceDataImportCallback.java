/*
 * Marker subtype of the shared outcome callback that declares nothing beyond cancel, fail and
 * complete.
 */
package com.zalvevio.genomics.referencedata.importexport;

public interface ReferenceDataImportCallback extends ReferenceDataImportExportCallback {
	
}
