/*
 * Asks for a preview of a bundle import file and holds only the file to inspect, with no target
 * location.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import java.io.File;

public class ReferenceDataBundleImportPreviewRequest {
  private final File sourceFile;

  public ReferenceDataBundleImportPreviewRequest(File sourceFile) {
    this.sourceFile = sourceFile;
  }

  public File getSourceFile() {
    return sourceFile;
  }
}
