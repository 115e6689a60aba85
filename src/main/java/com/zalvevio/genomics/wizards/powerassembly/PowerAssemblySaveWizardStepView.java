/*
 * Extends the standard save step with two output options, a summary report and a list of reads
 * that were not mapped, both stored in the power assembly parameters. The checkboxes are added
 * after the superclass is constructed and are loaded from the parameters in updateUI. Each
 * checkbox click writes both values back at once through commit and forces the wizard to recheck
 * whether it can finish.
 */
package com.zalvevio.genomics.wizards.powerassembly;

import com.zalvevio.api.base.algorithm.parameter.interpreters.PowerAssemblyParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.PowerReferenceAssemblyParameters;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepView;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PowerAssemblySaveWizardStepView extends AlgoSaveWizardStepView {

    private JCheckBox createReportCheckBox;

    private JCheckBox createSequenceListCheckBox;

    public PowerAssemblySaveWizardStepView(AlgoSaveWizardStepModel model) {
        super(model);
        // Runs after super(model) returns, since it adds its group to the inherited panel.
        lateInit();
    }

    @Override
    protected void init() {
        super.init();
    }

    private void lateInit() {

        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears any earlier warning, then sets finishable to its own current value so the
                // wizard reevaluates it.
                showWarning("");
                ClcWizardModel wizardModel = getModel().getModel();
                wizardModel.setFinishable(wizardModel.isFinishable()); /* force a retest of isFinishable */
                // Writes both checkbox states to the parameters immediately rather than waiting
                // for the page to be left.
                commit();
            }
        };

        StandardLayout standardLayout = new StandardLayout();

        createReportCheckBox = new JCheckBox("Create summary report");
        createReportCheckBox.addActionListener(listener);
        createReportCheckBox.setToolTipText("Create a summary report showing number of mapped reads etc. ");
        createSequenceListCheckBox = new JCheckBox("Create list of un-mapped reads");
        createSequenceListCheckBox.setToolTipText("Create sequencelist containing reads that do not match the reference");
        createSequenceListCheckBox.addActionListener(listener);

        final int indent = 0;
        standardLayout.addCompWithIndent(createReportCheckBox, indent);
        standardLayout.addCompWithIndent(createSequenceListCheckBox, indent);

        // The output options appear above the inherited save components.
        panel.addComponentGroupAbove("Output options", standardLayout);
    }

    @Override
    public void updateUI() {
        // The inherited save settings are loaded first; the checkboxes then mirror the stored
        // flags.
        super.updateUI();

        PowerAssemblyParameters parms = getPowerAssemblyParameters();
        createReportCheckBox.setSelected(parms.isCreateReport());
        createSequenceListCheckBox.setSelected(parms.isCreateSequenceList());
        showWarning("");
        ClcWizardModel wizardModel = getModel().getModel();
        wizardModel.setFinishable(wizardModel.isFinishable()); /* force a retest of isFinishable */
    }

    @Override
    public boolean commit() {
        PowerAssemblyParameters parms = getPowerAssemblyParameters();
        parms.setCreateReport(createReportCheckBox.isSelected());
        parms.setCreateSequenceList(createSequenceListCheckBox.isSelected());
        // The checkbox values are always written, and the result depends only on the inherited
        // commit.
        return super.commit();
    }

    private PowerAssemblyParameters getPowerAssemblyParameters() {
        // The parameters are read through the reference-assembly interpreter but returned as the
        // general power assembly type.
        return new PowerReferenceAssemblyParameters(
                ((AlgoSaveWizardStepModel) (Object) getModel()).getParameters());
    }

}
