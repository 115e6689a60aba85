/*
 * Holds the state of a wizard step that picks a target file: a file-type description and an
 * extension used for filtering, an optional default file name, and the chosen file. The step view
 * is built on the first getView call and then reused. Each setTargetFile call fires a model change
 * so that listeners see the new selection.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import java.io.File;

public class ReferenceDataExportFileStepModel extends ClcWizardStepModel {
	
	private final String fileTypeDescription;
	private final String fileExtension;
	private String defaultTargetFileName;
	private File targetFile;
	private ClcWizardStepView view;

	public ReferenceDataExportFileStepModel(String fileTypeDescription, String fileExtension, String defaultName) {
		this(fileTypeDescription, fileExtension);
		
		// For example, defaultName "refs" with extension "zip" gives "refs.zip"; the two-argument
		// constructor leaves this field null.
		this.defaultTargetFileName = defaultName + "." + fileExtension;
	}

	public ReferenceDataExportFileStepModel(String fileTypeDescription, String fileExtension) {
		this.fileTypeDescription = fileTypeDescription;
		this.fileExtension = fileExtension;
	}
	
	public String getUniqueStepID() {
		return "save_in_file_step";
	}

	public String getDescription() {
		return "Select target file";
	}

	protected ClcWizardStepView createView() {
		return new ReferenceDataExportFileStepView(this);
	}
	
	@Override
	public ClcWizardStepView getView() {
		if (view == null) {
			view = createView();
		}
		return view;
	}

	public String getDefaultTargetFileName() {
		return defaultTargetFileName;
	}
	
	public File getTargetFile() {
		return targetFile;
	}
	
	public void setTargetFile(File targetFile) {
		this.targetFile = targetFile;
		
		// Fires on every set, including a set to null, so a listener sees when the selection is
		// cleared.
		fireModelChanged();
	}
	
    public String getFileTypeDescription() {

        return fileTypeDescription;
    }

    public String getFileExtension() {

        return fileExtension;
    }
}
