/*
 * Registers the Ultima CRAM import as a wizard-driven action in the NGS read importers group and
 * creates UltimaNgsImportAlgo to run it. The first wizard step pairs an UltimaImportModel with an
 * UltimaNgsImportView. The view sets the model's commitable flag, and the model reads the
 * execution environment through a supplier. The save step is built from the keys and key checker
 * of UltimaNgsImportParameters.
 */
package com.zalvevio.genomics.ngsimport.action.ultima;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironmentProvider;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.ngsimport.ultima.UltimaNgsImportAlgo;
import com.zalvevio.genomics.base.algo.ngsimport.ultima.UltimaNgsImportParameters;

import java.util.Collection;

public class UltimaNgsImportAction extends RemoteAlgoAction
{
    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";
    
    public boolean appliesTo(Class<?>[] typeList) {
        // The selected types are ignored, so whether the action applies depends only on whether it
        // is enabled.
        return isEnabled();
    }

    protected boolean canDoBatchExecution()
    {
        // Batch execution is turned off, so the action runs as a single import over the files
        // chosen in the wizard.
        return false;
    }

    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup("ngs_reads_importers").addAction(this);
    }

    public int getPreferredMenuLocation() {
        return 25;
    }

    @Override
    public Algo createAlgo() {
        return new UltimaNgsImportAlgo(getManager());
    }

    @Override
    public String getName() {
        return "Ultima";
    }

    protected String getHelpPropertyID() {
        return "UltimaImport";
    }

    @Override
    public String getClassKey() {
        return "ngs_import_ultima_Action";
    }

    public String getToolTip() {
        return "Import sequences from Ultima Genomics CRAM files";
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        //warningReceptor won't be used
        return null;
    }
    
    @Override
    public ClcWizardStepModel getFirstStep( 
            AlgoParameters defaultParams, 
            ClcWizardStepModel nextStep) {
        // The lambda calls getSelectedAlgoExecutionEnvironment on every request, so the model sees
        // later changes of environment instead of a value captured here.
        UltimaImportModel model=new UltimaImportModel(defaultParams, nextStep, ()->getSelectedAlgoExecutionEnvironment());
        // The view is built after the model because it keeps the model and reads its parameters
        // and environment.
        model.setView(new UltimaNgsImportView(model, getManager()));
        return model;
    }

    public ClcIcon createIcon() {
        return createIcon("actions/color_ngs_import");
    }

    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parms) {
        // Wraps the raw parameters in the typed parameter class so that the save step can list the
        // import keys and check them with a checker bound to the manager.
        UltimaNgsImportParameters params=new UltimaNgsImportParameters(parms);
        KeyChecker keyChecker = params.createKeyChecker(getManager());
        Collection<Key<?>> keys = params.getKeyObjects();
        return WizardFacade.getInstance().createDefaultSaveStepModel(keyChecker, keys);
    }
    
    public static class UltimaImportModel extends AlgoWizardStepModel {
        /**
         * Starts false, so the wizard cannot finish until the view reports a valid selection
         * through setCommitable.
         */
        private boolean commitable=false;
        private AlgoExecutionEnvironmentProvider executionEnvironmentSupplier;

        public UltimaImportModel(
                AlgoParameters defaultParameters, ClcWizardStepModel nextStep, AlgoExecutionEnvironmentProvider executionEnvironmentSupplier) {
            super(defaultParameters, nextStep);
            this.executionEnvironmentSupplier = executionEnvironmentSupplier;
        }

        public String getShortDescription() {
            return "Import Ultima CRAM files";
        }

        public String getUniqueStepID() {
            return "UltimaImportAction_step1";
        }

        @Override
        public boolean isCommitable() {
            return commitable;
        }

        public void setCommitable(boolean value) {
            commitable=value;
        }
        
        /**
         * Nothing is cached: each call goes through the supplier, which lets the view detect a
         * changed environment in updateUI.
         */
        public AlgoExecutionEnvironment getExecutionEnvironment() {
            return executionEnvironmentSupplier.getAlgoExecutionEnvironment();
        }
    }

}
