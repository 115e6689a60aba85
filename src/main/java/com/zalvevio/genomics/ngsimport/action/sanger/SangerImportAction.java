/*
 * Registers the Sanger trace-file import as an action in the "sanger_importer_group" group and
 * builds its wizard. createAlgo supplies SangerNgsImportAlgo, and getFirstStep adds a selection
 * step whose view is SangerImportView before handing over to the inherited wizard set-up. Unlike
 * the PacBio Onso and Singular actions, it sets no wizard size.
 */
package com.zalvevio.genomics.ngsimport.action.sanger;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.sanger.SangerNgsImportAlgo;

/**
 * ACTION: Import Dialog for Sanger Sequencer Trace Files
 */
public class SangerImportAction extends NgsImportAction {

    /** The serial version UID. */
    private static final long serialVersionUID = -5448111624261778004L;

    @Override
    public Algo createAlgo() {

        // Each call builds a new algorithm bound to the current manager.
        return new SangerNgsImportAlgo(getManager());
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup("sanger_importer_group").addAction(this);
    }

    @Override
    public int getPreferredMenuLocation() {
        return 5;
    }

    @Override
    public String getName() {
        return "Sanger";
    }

    @Override
    protected String getHelpPropertyID() {
        return "SangerImport";
    }

    @Override
    public String getClassKey() {
        // The public action key is returned as the class key of this action.
        return PublicActionKeys.NGS_SANGER_IMPORT;
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // The lambda reads the selected execution environment only when invoked, so it reflects
        // the choice current at that time.
        NgsImportModel stepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());
        stepModel.setView(new SangerImportView(stepModel));

        // The selection step becomes the nextStep argument of the inherited implementation, whose
        // result is returned.
        return super.getFirstStep(defaultAlgoParameters, stepModel);
    }
}
