/*
 * Shows a bare file chooser for the import step and pushes each selection straight into the model,
 * so the model always holds the latest choice and commit has nothing left to do. The chooser's
 * filter comes from the model's extension and type description.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.free.gui.components.FileChooserFactory;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ReferenceDataImportFileStepView extends ClcWizardStepView {

    /**
     * Built during field initialization, which runs after super(model) has stored the model, so
     * createSourceFileComponent can read the filter settings from getModel().
     */
    private final JFileChooser fileChooser = createSourceFileComponent();

    public ReferenceDataImportFileStepView(ReferenceDataImportFileStepModel model) {
        super(model);
    }

    public boolean commit() {
        // Nothing to copy here, because the listener has already written every selection to the
        // model.
        return true;
    }

    @Override
    public ReferenceDataImportFileStepModel getModel() {
        return (ReferenceDataImportFileStepModel) super.getModel();
    }

    public void updateUI() {
    }

    public JComponent getUI() {
        return fileChooser;
    }

    private JFileChooser createSourceFileComponent() {
        FileChooserFactory.JFileChooserBuilder builder = new FileChooserFactory.JFileChooserBuilder();
        builder.setHideControlButtons(true);
        JFileChooser result = builder.done();
        result.setMultiSelectionEnabled(false);

        ReferenceDataImportFileStepModel model = getModel();
        FileFilter fileFilter = new ClcFileFilter(new String[]{model.getFileExtension()}, model.getFileTypeDescription());
        result.setFileFilter(fileFilter);

        result.addPropertyChangeListener(new FileChooserListener());

        return result;
    }

    private class FileChooserListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // Only selection changes matter; other chooser property events, such as directory
            // changes, are ignored.
            if ("SelectedFileChangedProperty".equals(evt.getPropertyName())) {

                File selectedFile = fileChooser.getSelectedFile();

                // Update model
                ReferenceDataImportFileStepModel model = getModel();
                model.setSourceFile(selectedFile);

            }
        }
    }
}
