// Stand-in for the workbench's AlgoSaveWizardStepView: the panel of the result handling step, with a line for warnings.
package com.zalvevio.api.free.algorithm.wizard;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class AlgoSaveWizardStepView extends ClcWizardStepView {
    protected ClcWizardStepLayout panel;
    protected javax.swing.JRadioButton openButton;
    protected javax.swing.JRadioButton saveNewLocationButton;
    private JLabel warning;

    public AlgoSaveWizardStepView(AlgoSaveWizardStepModel model) {
        super(model);
        init();
    }

    /** Lays out the panel: the result handling choice and the warning line. */
    protected void init() {
        panel = new ClcWizardStepLayout();
        warning = new JLabel(" ");
        warning.setName("Warning");
        openButton = new javax.swing.JRadioButton("Open", true);
        saveNewLocationButton = new javax.swing.JRadioButton("Save");
        javax.swing.ButtonGroup choice = new javax.swing.ButtonGroup();
        choice.add(openButton);
        choice.add(saveNewLocationButton);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.GridLayout(2, 1));
        buttons.add(openButton);
        buttons.add(saveNewLocationButton);
        panel.addComponentGroup("Result handling", buttons);
        // Here the results can be opened as well as saved.
        setSaveOnly(false);
        panel.addSingleComponent(warning);
    }

    /** Whether the results can only be saved, not opened. */
    public void setSaveOnly(boolean saveOnly) {
        openButton.setEnabled(!saveOnly);
        if (saveOnly) {
            saveNewLocationButton.setSelected(true);
        }
    }

    public void showWarning(String text) {
        warning.setText(text);
    }

    @Override
    public JComponent getUI() {
        return panel;
    }
}
