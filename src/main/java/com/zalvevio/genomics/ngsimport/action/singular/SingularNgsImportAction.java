/*
 * Registers the Singular read import as a menu action in the "ngs_reads_importers" group and
 * builds its wizard. createAlgo supplies the algorithm that runs the import. getFirstStep sizes
 * the wizard and adds a file-selection step whose view is SingularNgsImportView, then hands over
 * to the inherited wizard set-up.
 */
package com.zalvevio.genomics.ngsimport.action.singular;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.singular.SingularNgsImportAlgo;

import java.awt.Dimension;

/**
 * Singular import action.
 */
public class SingularNgsImportAction extends NgsImportAction {
    private static final long serialVersionUID = 1L;

    @Override
    public Algo createAlgo() {
        // Each call builds a new algorithm bound to the current manager.
        return new SingularNgsImportAlgo(getManager());
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup("ngs_reads_importers").addAction(this);
    }

    @Override
    public int getPreferredMenuLocation() {
        return 20;
    }

    @Override
    public String getName() {
        return "Singular";
    }

    @Override
    protected String getHelpPropertyID() {
        return "SingularImport";
    }

    @Override
    public String getClassKey() {
        return "ngs_import_singular_Action";
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // Wizard width; with the fixed height of 648 this gives 880 by 648 elsewhere and 800 by
        // 648 on Windows.
        int hSize = 880;
        if (Platform.isWindows()) {
            // narrower wizard on Windows
            hSize = 800;
        }
        setWizardDimension(new Dimension(hSize, 648));
        // The lambda reads the selected execution environment only when the model calls it, so it
        // sees the choice current at that time rather than at step creation.
        NgsImportModel selectStepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());
        selectStepModel.setView(new SingularNgsImportView(selectStepModel));
        // The selection step becomes the nextStep argument of the inherited implementation, and
        // that call's result is what is returned.
        return super.getFirstStep(defaultAlgoParameters, selectStepModel);
    }
}
