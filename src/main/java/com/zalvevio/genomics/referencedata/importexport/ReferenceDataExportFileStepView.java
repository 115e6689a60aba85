package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.free.gui.components.FileChooserFactory;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang3.StringUtils;

public class ReferenceDataExportFileStepView extends ClcWizardStepView {
	
	private final JFileChooser fileChooser = createTargetFileComponent(); // This is the interface to the swing file chooser. 
	private final JTextField nameField; // This is a reference to the sub-component of the file chooser, where the name of the selected file is entered.

	/**
	 * fileChooser is built by its field initializer, which runs after super(model), so getModel()
	 * is already usable there.
	 */
	public ReferenceDataExportFileStepView(ReferenceDataExportFileStepModel model) {
		super(model);
		
		// Null if the chooser has no text field; then only chooser property events update the
		// model.
		nameField = findTextField(fileChooser);
		if (nameField != null) {
			nameField.getDocument().addDocumentListener(new FileNameListener());
		}
	}
	
	@Override
	public ReferenceDataExportFileStepModel getModel() {
		return (ReferenceDataExportFileStepModel) super.getModel();
	}

	/**
	 * Rejects the step when no target file is set; asks only when that file already exists on disk.
	 */
	public boolean commit() {
		final ReferenceDataExportFileStepModel model = getModel();
		final File targetFile = model.getTargetFile();

		if (targetFile == null) {
			return false;
		}

		if (targetFile.exists()) { // Target already exists on disk.
			JComponent anyParent = fileChooser; // Use the file chooser as parent component.
			int confirmResult = ClcMessages.showConfirm(anyParent, "The file already exists. Do you wish to overwrite?", "Confirm overwrite", JOptionPane.YES_NO_OPTION);
			return 3 == confirmResult; // If the user presses yes, proceed and consequently return true. Otherwise return false.
		}

		return true;
	}

	public void updateUI() {
		// DO NOTHING. There is no updating to do here.
	}	

	public JComponent getUI() {
		return fileChooser;
	}

	private JFileChooser createTargetFileComponent() {
		final FileChooserFactory.JFileChooserBuilder builder = new FileChooserFactory.JFileChooserBuilder();
		builder.setHideControlButtons(true); // Expose no green-doors, so this dialog can be used as part of the wizard.
		final JFileChooser result = builder.done();

		result.setMultiSelectionEnabled(false);

		// Synchronise target file field and init current selected file
		final ReferenceDataExportFileStepModel model = getModel();
		final File targetFile = model.getTargetFile();
		final String targetFileName = model.getDefaultTargetFileName();
		if (targetFile != null) {
			result.setSelectedFile(targetFile);
		} else if (targetFileName != null) {
			// Init the selection to the default file name in the current directory.
			final File currentDirectory = result.getCurrentDirectory();
			final File selectedFile = new File(currentDirectory, targetFileName);
			result.setSelectedFile(selectedFile);
			// Pushes the default into the model too, since no listener is attached yet to do it.
			model.setTargetFile(selectedFile);
		}

		// Expose only fileExtension in the filter. Use fileTypeDescription in the name of the filter (so that the file type is known).
		final FileFilter fileFilter = new ClcFileFilter(new String[] { model.getFileExtension() }, model.getFileTypeDescription());
		result.setFileFilter(fileFilter);
		
		// Added last so the initial setSelectedFile triggers no update before nameField is
		// assigned.
		result.addPropertyChangeListener(new FileChooserListener());
		
		return result;
	}
	
	private class FileChooserListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			
			final String propertyName = evt.getPropertyName();
			switch (propertyName) {
			case JFileChooser.SELECTED_FILE_CHANGED_PROPERTY:
			case JFileChooser.DIRECTORY_CHANGED_PROPERTY:
				updateSelectedFile();
				break;
			default:
				// do nothing, other properties are not of interest
				break;
			}
		}
		
	}
	
	private class FileNameListener implements DocumentListener {
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			
			updateSelectedFile();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			
			updateSelectedFile();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			
			updateSelectedFile();
			
		}
	}
	
	/**
	 * Rebuilds the target from the current directory and typed name, so a directory change keeps
	 * the same name in the new folder. A blank name clears the target.
	 */
	private void updateSelectedFile() {
		
		final File currentDirectory = fileChooser.getCurrentDirectory();
		
		String fileName;
		if (nameField != null) {
			fileName = nameField.getText(); // If the name field is available use the value from there.
		} else {
			final File selectedFile = fileChooser.getSelectedFile(); // Name field not available, we have to use the file chooser.
			if (selectedFile != null) {
				fileName = selectedFile.getName();
			} else {
				fileName = null;
			}
		}
		
		final File actualSelectedFile;
		if (StringUtils.isBlank(fileName)) {
			actualSelectedFile = null;
		} else {
			actualSelectedFile = new File(currentDirectory, fileName);
		}
		
		final ReferenceDataExportFileStepModel model = getModel();
		model.setTargetFile(actualSelectedFile);
	}
	
	/**
	 * Returns the first JTextField found depth-first, or null.
	 */
	private static JTextField findTextField(Container container) {
		for (int i = 0 ; i < container.getComponentCount() ; i++) {
			final Component child = container.getComponent(i);
			if (child instanceof JTextField) {
				return (JTextField)child;
			} else if (child instanceof Container) {
				JTextField inChild = findTextField((Container)child);
				if (inChild != null) {
					return inChild;
				}
			}
		}
		return null;
	}

}
