/*
 * Carries the file to import and the location to import into. The import job keeps this request
 * and reads both values through it rather than copying them.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

import java.io.File;

public class ReferenceDataBundleImportRequest {
  private final File sourceFile;
  private final ReferenceDataLocation target;

  public ReferenceDataBundleImportRequest(File sourceFile, ReferenceDataLocation target) {
    this.sourceFile = sourceFile;
    this.target = target;
  }

  public File getSourceFile() {
    return sourceFile;
  }

  public ReferenceDataLocation getTarget() {
    return target;
  }
}
