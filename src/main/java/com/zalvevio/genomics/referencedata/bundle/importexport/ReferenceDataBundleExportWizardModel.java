/*
 * Wizard model for exporting a bundle. Its first step asks for a target file and is prefilled from
 * the bundle name with the package file extension and description. The wizard can finish once a
 * target file is chosen. finish() turns that choice into an export request, which can be read
 * afterwards through getRequest.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataExportFileStepModel;

import java.io.File;

public class ReferenceDataBundleExportWizardModel extends ClcWizardModel {
  public static final String TITLE = "Export";

  private final ReferenceDataBundle bundle;
  private final ReferenceDataExportFileStepModel saveInFileStep;
  private ReferenceDataBundleExportRequest request;

  public ReferenceDataBundleExportWizardModel(ReferenceDataBundle bundle) {
    super(WorkbenchManager.getSharedInstance());
    this.bundle = bundle;
    saveInFileStep = new ReferenceDataExportFileStepModel(ReferenceDataBundleImportExportConstants.FILE_DESCRIPTION, ReferenceDataBundleImportExportConstants.FILE_EXTENSION, bundle.getName());
  }

  protected ClcWizardStepModel getFirstStep() {
    return saveInFileStep;
  }

  public String getDescription() {
    return TITLE;
  }

  /**
   * Ignores the step history and depends only on whether the file step currently holds a target
   * file.
   */
  public boolean isFinishable(ClcStack<ClcWizardStepModel> stepHistory) {
    File targetFile = saveInFileStep.getTargetFile();
    return targetFile != null;
  }

  /**
   * The request is built after the superclass finish, so getRequest returns null until finish has
   * run.
   */
  public void finish() {
    super.finish();
    File targetFile = saveInFileStep.getTargetFile();
    request = new ReferenceDataBundleExportRequest(bundle, targetFile);
  }

  public ReferenceDataBundleExportRequest getRequest() {
    return request;
  }
}
