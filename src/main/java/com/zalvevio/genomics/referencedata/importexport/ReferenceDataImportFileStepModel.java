/*
 * Wizard step model that holds the chosen source file and the file type filter its view shows; the
 * step can be committed only once a file that exists on disk is chosen.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import java.io.File;

public class ReferenceDataImportFileStepModel extends ClcWizardStepModel {

    private final String fileTypeDescription;
    private final String fileExtension;
    
    private ClcWizardStepView view;
    private File sourceFile;

    public ReferenceDataImportFileStepModel(String fileTypeDescription, String fileExtension) {
        this.fileTypeDescription = fileTypeDescription;
        this.fileExtension = fileExtension;
        
    }

    public String getUniqueStepID() {
        return "select_file_step";
    }

    protected ClcWizardStepView createView() {
        return new ReferenceDataImportFileStepView(this);
    }

    @Override
    public ClcWizardStepView getView() {
        // The view is built on first request and cached, so every caller shares one chooser.
        if (view == null) {
            view = createView();
        }
        return view;
    }

    @Override
    public boolean isCommitable() {
        // Null before any selection; a file that was picked but no longer exists also keeps the
        // step uncommittable.
        return sourceFile != null && sourceFile.exists();
    }

    public String getDescription() {
        return "Select file";
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
        // Notifies model listeners so the wizard can re-check isCommitable after each selection.
        fireModelChanged();
    }

    public String getFileTypeDescription() {
        return fileTypeDescription;
    }

    public String getFileExtension() {
        return fileExtension;
    }
    
    
}
