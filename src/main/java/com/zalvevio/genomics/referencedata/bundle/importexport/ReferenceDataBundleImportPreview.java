/*
 * Result of previewing an import file, carrying the bundle name found for it.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

public class ReferenceDataBundleImportPreview {
  private final String bundleName;

  public ReferenceDataBundleImportPreview(String bundleName) {
    this.bundleName = bundleName;
  }

  public String getBundleName() {
    return bundleName;
  }
}
