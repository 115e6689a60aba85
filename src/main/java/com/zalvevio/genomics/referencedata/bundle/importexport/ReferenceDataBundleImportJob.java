/*
 * Describes one import of a bundle file into a target location, registered with the job collection
 * passed to the base class. The target bundle is created up front from the given name and the
 * request's location. Bundle matching and the bundle-created notification both use that target
 * bundle.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportJobBase;

import java.io.File;

public class ReferenceDataBundleImportJob extends ReferenceDataImportExportJobBase<ReferenceDataBundleImportCallback> {
  private final ReferenceDataBundleImportRequest request;
  private final String bundleName;
  private final ReferenceDataBundle targetBundle;

  public ReferenceDataBundleImportJob(ReferenceDataBundleImportRequest request,
                                      ReferenceDataJobs<ReferenceDataBundleImportJob> importJobs,
                                      String bundleName,
                                      ReferenceDataBundleImportCallback callback) {
    super(importJobs);
    this.request = request;
    this.bundleName = bundleName;
    // Built from the name passed in here rather than read from the file, so the caller settles the
    // bundle name before the import starts.
    this.targetBundle = new ReferenceDataBundle(bundleName, request.getTarget());
    addCallback(callback);
  }

  protected String getTokenPrefix() {
    return "ref-data-bundle-import-";
  }

  public File getSourceFile() {
    return request.getSourceFile();
  }

  public String getBundleName() {
    return bundleName;
  }

  public ReferenceDataBundle getTargetBundle() {
    return targetBundle;
  }

  public ReferenceDataLocation getTarget() {
    return request.getTarget();
  }

  public boolean isForBundle(ReferenceDataBundle thatBundle) {
    return targetBundle.isSameAs(thatBundle);
  }

  /**
   * Compares locations by reference, so only the very same location object matches, not an equal
   * one.
   */
  public boolean isForLocation(ReferenceDataLocation target) {
    return getTarget() == target;
  }

  /**
   * Every registered callback receives the same target bundle object.
   */
  public void fireBundleCreated() {
    for (ReferenceDataBundleImportCallback callback : callbacks) {
      callback.onBundleCreated(targetBundle);
    }
  }
}
