/*
 * Describes one export of a bundle to a file, registered with the job collection passed to the
 * base class. It copies the bundle and target file out of the request at construction. It also
 * keeps the bundle's persistence container, which the exporter reads its items from.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportJobBase;

import java.io.File;

public class ReferenceDataBundleExportJob extends ReferenceDataImportExportJobBase<ReferenceDataBundleExportCallback> {
  private final ReferenceDataBundle bundle;
  private final ReferencePersistenceContainer bundlePersistenceContainer;
  private final File targetFile;

  public ReferenceDataBundleExportJob(ReferenceDataBundleExportRequest request,
                                      ReferenceDataJobs<ReferenceDataBundleExportJob> exportJobs,
                                      ReferencePersistenceContainer bundlePersistenceContainer,
                                      ReferenceDataBundleExportCallback callback) {
    super(exportJobs);
    this.bundle = request.getBundle();
    this.bundlePersistenceContainer = bundlePersistenceContainer;
    this.targetFile = request.getTargetFile();
    // The exporter's completion, cancellation and failure notifications reach this callback
    // through the job.
    addCallback(callback);
  }

  /**
   * Differs from the prefix used by bundle import jobs.
   */
  protected String getTokenPrefix() {
    return "ref-data-export-bundle-";
  }

  public ReferenceDataBundle getBundle() {
    return bundle;
  }

  public String getBundleName() {
    return bundle.getName();
  }

  public ReferencePersistenceContainer getBundlePersistenceContainer() {
    return bundlePersistenceContainer;
  }

  public File getTargetFile() {
    return targetFile;
  }

  /**
   * Delegates to isSameAs on the exported bundle rather than comparing references.
   */
  public boolean isForBundle(ReferenceDataBundle thatBundle) {
    return bundle.isSameAs(thatBundle);
  }
}
