/*
 * Constants used only within this package by bundle export and import: the file extension, the
 * description shown in the file step, and the zip entry name that holds the bundle name.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

class ReferenceDataBundleImportExportConstants {
  public static final String FILE_EXTENSION = "cpd";
  public static final String FILE_DESCRIPTION = "Data package (." + FILE_EXTENSION + ")";
  public static final String BUNDLE_NAME_FILE = "name.txt";
}
