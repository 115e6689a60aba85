/*
 * Carries the export choice, meaning the bundle and the destination file, from the export wizard
 * to the job, which copies both values at construction. Neither value is checked for null.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;

import java.io.File;

public class ReferenceDataBundleExportRequest {
  private final ReferenceDataBundle bundle;
  private final File targetFile;

  public ReferenceDataBundleExportRequest(ReferenceDataBundle bundle, File targetFile) {
    this.bundle = bundle;
    this.targetFile = targetFile;
  }

  public ReferenceDataBundle getBundle() {
    return bundle;
  }

  public File getTargetFile() {
    return targetFile;
  }
}
