// Stand-in for the workbench's NgsImportView: the file selection step of a read import, the file browser, the shared options, the tool's own options and the view's verdict on the selection.
package com.zalvevio.api.genomics.ngsimport.action;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.components.FileBrowser;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class NgsImportView extends ClcWizardStepView {
    private ClcWizardStepLayout ui;
    private FileBrowser fileBrowser;
    private JCheckBox discardReadNames;
    private JCheckBox discardQualityScores;
    private JLabel message;

    public NgsImportView(AlgoWizardStepModel model) {
        super(model);
    }

    @Override
    public AlgoWizardStepModel getModel() {
        return (AlgoWizardStepModel) super.getModel();
    }

    protected NgsImportParamsInterpreter getParameters() {
        return getNgsInterpreter(getModel().getParameters());
    }

    protected abstract NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters parameters);

    /** The tool's own options, shown under the shared ones. */
    public abstract JComponent getSpecificUI();

    /** Stores the tool's own options; false keeps the wizard on this step. */
    public abstract boolean submitSpecificParamsToModel();

    protected abstract void updateUiSpecificParams();

    public abstract ClcFileFilter getFileFilter();

    /** Null when the files and options can be imported, else what is wrong. */
    public abstract String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual, boolean areFilesAccessible);

    public abstract boolean showDiscardQualityScores();

    protected void fileSelectionChanged() {
    }

    public void commonParametersChanged() {
    }

    /** Whether the chosen files are pairs of reads. */
    protected boolean isPaired() {
        return false;
    }

    @Override
    public JComponent getUI() {
        build();
        return ui;
    }

    private void build() {
        if (ui != null) {
            return;
        }
        ui = new ClcWizardStepLayout();
        fileBrowser = new FileBrowser(FileBrowser.SelectionMode.FILES_ONLY, getFileFilter(), true);
        fileBrowser.setMultipleSelection(true);
        if (getModel() instanceof NgsImportModel) {
            fileBrowser.setEnabledLocationsFromExecutionEnvironment(((NgsImportModel) getModel()).getExecutionEnvironment());
        }
        ui.addComponentGroup("Files", fileBrowser, 2);
        discardReadNames = new JCheckBox("Discard read names");
        discardQualityScores = new JCheckBox("Discard quality scores");
        discardQualityScores.setVisible(showDiscardQualityScores());
        Box options = new Box(BoxLayout.PAGE_AXIS);
        options.add(discardReadNames);
        options.add(discardQualityScores);
        ui.addComponentGroup("General options", options, 1);
        ui.addSingleComponent(getSpecificUI());
        message = new JLabel(" ");
        message.setName("MESSAGE");
        ui.addSingleComponent(message);
        fileBrowser.addChangeListener(e -> {
            fileSelectionChanged();
            selectionChanged();
        });
        discardReadNames.addActionListener(e -> {
            commonParametersChanged();
            selectionChanged();
        });
        discardQualityScores.addActionListener(e -> {
            commonParametersChanged();
            selectionChanged();
        });
    }

    /** Shows the view's verdict on the selection and tells the wizard the step changed. */
    protected void selectionChanged() {
        String m = getSelectionMessage();
        message.setText(m == null ? " " : m);
        getModel().fireModelChanged();
    }

    /** The view's verdict on the files and options chosen now; null when they can be imported. */
    public String getSelectionMessage() {
        build();
        List<File> files = getSelectedFiles();
        boolean accessible = files.stream().allMatch(File::canRead);
        return validateSelectionsOk(files, isPaired(), discardQualityScores.isSelected(), accessible);
    }

    /** The chosen files: local files, and copies of the cloud files that can be read. */
    protected List<File> getSelectedFiles() {
        List<File> files = new ArrayList<>();
        for (ClcUrlBean bean : fileBrowser.getSelectedUrls()) {
            try {
                files.addAll(NgsImportStandInAlgo.localFiles(List.of(bean)));
            } catch (AlgoException e) {
                // not a file that can be read: left out
            }
        }
        return files;
    }

    protected boolean isEmptyFileSelection() {
        return fileBrowser.getSelectedUrls().isEmpty();
    }

    protected boolean allFilesMatch(ClcFileFilter filter) {
        return getSelectedFiles().stream().allMatch(filter::accept);
    }

    @Override
    public void updateUI() {
        build();
        NgsImportParamsInterpreter p = getParameters();
        discardReadNames.setSelected(p.discardReadNames.get());
        discardQualityScores.setSelected(p.discardQualityScores.get());
        updateUiSpecificParams();
        fileSelectionChanged();
        String m = getSelectionMessage();
        message.setText(m == null ? " " : m);
    }

    @Override
    public boolean commit() {
        build();
        NgsImportParamsInterpreter p = getParameters();
        p.setImportObjects(fileBrowser.getSelectedUrls());
        p.discardReadNames.put(discardReadNames.isSelected());
        p.discardQualityScores.put(showDiscardQualityScores() && discardQualityScores.isSelected());
        return submitSpecificParamsToModel();
    }
}
