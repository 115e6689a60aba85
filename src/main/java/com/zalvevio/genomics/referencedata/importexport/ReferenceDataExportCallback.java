/*
 * Marker subtype of the shared cancel, fail and complete callback that adds no methods of its own.
 */
package com.zalvevio.genomics.referencedata.importexport;

public interface ReferenceDataExportCallback extends ReferenceDataImportExportCallback {

}
