/*
 * Names shared by import and export: FILE_DESCRIPTION evaluates to "Custom data set (.cpc)", and
 * SERIALIZED_DATASET names the zip entry holding the data set.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

class CustomReferenceDataImportExportConstants {
    public static final String FILE_EXTENSION = "cpc";
    public static final String FILE_DESCRIPTION = "Custom data set (." + FILE_EXTENSION + ")";
    public static final String SERIALIZED_DATASET = "CustomDataSet.dat";
}
