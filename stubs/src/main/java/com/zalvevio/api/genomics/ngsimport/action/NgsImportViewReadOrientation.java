// Stand-in for the workbench's NgsImportViewReadOrientation: a read import view with the paired read options, pairing, orientation and distances.
package com.zalvevio.api.genomics.ngsimport.action;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation.ReadOrientation;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public abstract class NgsImportViewReadOrientation extends NgsImportView {
    protected JCheckBox pairedEndReads;
    private JComboBox<String> orientation;
    private JSpinner minDistance;
    private JSpinner maxDistance;
    private ClcWizardStepLayout layout;

    public NgsImportViewReadOrientation(AlgoWizardStepModel model) {
        super(model);
    }

    protected abstract NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters parameters);

    protected String getFirstOrientationString() {
        return "Forward-reverse";
    }

    protected String getSecondOrientationString() {
        return "Reverse-forward";
    }

    @Override
    protected boolean isPaired() {
        return pairedEndReads.isSelected();
    }

    @Override
    public ClcWizardStepLayout getSpecificUI() {
        if (layout == null) {
            layout = new ClcWizardStepLayout();
            pairedEndReads = new JCheckBox("Paired reads");
            pairedEndReads.addActionListener(e -> selectionChanged());
            orientation = new JComboBox<>(new String[]{getFirstOrientationString(), getSecondOrientationString()});
            minDistance = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
            maxDistance = new JSpinner(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 1));
            StandardLayout paired = new StandardLayout();
            paired.addComp(pairedEndReads);
            paired.addComps(new JLabel("Read orientation"), orientation);
            paired.addComps(new JLabel("Minimum distance"), minDistance);
            paired.addComps(new JLabel("Maximum distance"), maxDistance);
            layout.addComponentGroup("Paired read information", paired, 1);
        }
        return layout;
    }

    @Override
    protected void updateUiSpecificParams() {
        NgsImportParamsReadOrientation p = getReadOrientationInterpreter(getModel().getParameters());
        pairedEndReads.setSelected(p.pairedReads.get());
        orientation.setSelectedIndex(p.readOrientation.get() == ReadOrientation.FORWARD_REVERSE ? 0 : 1);
        minDistance.setValue(p.minDistance.get());
        maxDistance.setValue(p.maxDistance.get());
    }

    @Override
    public boolean submitSpecificParamsToModel() {
        NgsImportParamsReadOrientation p = getReadOrientationInterpreter(getModel().getParameters());
        p.pairedReads.put(pairedEndReads.isSelected());
        p.readOrientation.put(orientation.getSelectedIndex() == 0 ? ReadOrientation.FORWARD_REVERSE : ReadOrientation.REVERSE_FORWARD);
        p.minDistance.put((Integer) minDistance.getValue());
        p.maxDistance.put((Integer) maxDistance.getValue());
        return true;
    }
}
