/*
 * Exports the items of a bundle's persistence container to a zip at the job's target file, using
 * the shared exporter base. Before any items, it writes a name.txt entry holding the bundle name
 * in UTF-8. Completion, cancellation and failure are forwarded to the job so that its registered
 * callbacks are notified.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataExporter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ReferenceDataBundleExporter extends ReferenceDataExporter {
  private final ReferenceDataBundleExportJob exportJob;

  public ReferenceDataBundleExporter( ApplicationContext applicationContext, ReferenceDataBundleExportJob exportJob) {
    super(applicationContext, exportJob.getTargetFile());
    this.exportJob = exportJob;
  }

  @Override
  public String getTitle() {
    return "Export " + exportJob.getBundleName();
  }

  @Override
  protected void addInBeginning(ZipOutputStream zipOutputStream, Activity preambleActivity) throws Exception {
    outputBundleName(zipOutputStream, preambleActivity);
  }

  @Override
  protected void fireCompleted() {
    exportJob.fireCompleted();
  }

  @Override
  protected void fireCancelled() {
    exportJob.fireCancelled();
  }

  @Override
  protected void fireFailed(String message, Exception e) {
    exportJob.fireFailed(message, e);
  }

  /**
   * Exports everything that the base class's getAllItemsIn finds in the bundle's container.
   */
  @Override
  protected Collection<? extends ItemToExport> getItemsToExport() throws Exception {
    return getAllItemsIn(exportJob.getBundlePersistenceContainer());
  }

  /**
   * closeEntry runs even when the write throws, and the write's exception still propagates out
   * through addInBeginning.
   */
  private void outputBundleName(ZipOutputStream target, Activity preambleActivity) throws IOException {
    ZipEntry zipEntry = new ZipEntry(ReferenceDataBundleImportExportConstants.BUNDLE_NAME_FILE);
    target.putNextEntry(zipEntry);
    try {
      IOUtils.write(exportJob.getBundleName(), target, StandardCharsets.UTF_8);
    } finally {
      target.closeEntry();
    }
  }
}
