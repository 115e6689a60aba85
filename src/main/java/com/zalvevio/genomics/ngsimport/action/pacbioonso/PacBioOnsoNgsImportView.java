/*
 * Builds the PacBio Onso file-selection wizard step on the shared read-orientation import view and
 * adds one "join lanes" checkbox. getSpecificUI creates the checkbox and its option group once.
 * updateUiSpecificParams copies the stored joinLanes value into the checkbox, and
 * submitSpecificParamsToModel writes it back. The checkbox state also feeds validateSelectionsOk,
 * so the file check follows the user's current choice before it is saved.
 */
package com.zalvevio.genomics.ngsimport.action.pacbioonso;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportViewReadOrientation;
import com.zalvevio.genomics.base.algo.ngsimport.pacbioonso.PacBioOnsoNgsImportAlgo;
import com.zalvevio.genomics.base.algo.ngsimport.pacbioonso.PacBioOnsoNgsImportParameters;

import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public class PacBioOnsoNgsImportView extends NgsImportViewReadOrientation {

    /**
     * Created only in getSpecificUI, so every method that reads it needs that method to have run
     * first.
     */
    private JCheckBox joinLanes;
    /**
     * Cached layout that is non-null once getSpecificUI has built it, which keeps the option group
     * from being added a second time.
     */
    private ClcWizardStepLayout mainLayout;

    /**
     * @param model for this wizard step.
     */
    public PacBioOnsoNgsImportView(AlgoWizardStepModel model) {
        super(model);
    }

    @Override
    protected PacBioOnsoNgsImportParameters getParameters() {
        // Wraps the current model's parameters in a new typed object on every call.
        return new PacBioOnsoNgsImportParameters(((AlgoWizardStepModel) getModel()).getParameters());
    }

    @Override
    public void updateUiSpecificParams() {
        // The inherited parameters are loaded into the UI first, then the PacBio-specific
        // checkbox.
        super.updateUiSpecificParams();

        PacBioOnsoNgsImportParameters params = getParameters();
        // The cast assumes the stored joinLanes value is a Boolean.
        joinLanes.setSelected((Boolean) params.joinLanes.get());
    }

    @Override
    public boolean submitSpecificParamsToModel() {
        // The checkbox value is written only when the inherited submission succeeds, and that
        // result is returned unchanged.
        boolean ok = super.submitSpecificParamsToModel();
        if (ok) {
            PacBioOnsoNgsImportParameters params = getParameters();
            params.joinLanes.put(joinLanes.isSelected());
        }

        return ok;
    }

    @Override
    public ClcFileFilter getFileFilter() {
        return FileFilters.createPacBioOnsoFileFilter();
    }

    @Override
    public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual,
            boolean areFilesAccessible) {
        // Only file names reach the algorithm's check, along with the checkbox's current state, so
        // toggling lanes can change the outcome before anything is submitted.
        return PacBioOnsoNgsImportAlgo.validateInputFilesSelection(files, File::getName, isPaired,
                joinLanes.isSelected(), areFilesAccessible);
    }

    @Override
    public boolean showDiscardQualityScores() {
        return true;
    }

    @Override
    protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
        // PacBioOnsoNgsImportParameters serves both as the general import interpreter and as the
        // read-orientation interpreter below; each call wraps the given parameters anew.
        return new PacBioOnsoNgsImportParameters(algoParameters);
    }

    @Override
    protected NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters algoParameters) {
        return new PacBioOnsoNgsImportParameters(algoParameters);
    }

    @Override
    public ClcWizardStepLayout getSpecificUI() {
        // Built lazily on the first call; later calls return the same layout with the same
        // checkbox.
        if (mainLayout == null) {
            mainLayout = super.getSpecificUI();

            Box outerBox = new Box(BoxLayout.PAGE_AXIS);
            joinLanes = new JCheckBox("Join reads from different lanes");
            joinLanes.setToolTipText("Files originating from the same sample, "
                    + "but different lanes on the instrument, will be joined on import");
            outerBox.add(joinLanes);
            mainLayout.addComponentGroup("PacBio Onso options", outerBox, 1);
        }

        return mainLayout;
    }
}
