/*
 * Registers a SAM/BAM/CRAM import action in the "sam_ngs_importers" group, creates a SamImportAlgo
 * to run it and supplies the wizard's first step. getFirstStep builds a SamImportModel that is
 * handed a lambda, so the execution environment is read from the action only when the model asks
 * for it. The model then gets a SamImportView. The step starts uncommitable and stays so until
 * setCommitable(true) is called. The save step is built from the key checker and keys of
 * SamNgsImportParams.
 */
package com.zalvevio.genomics.sam.action;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.SamNgsImportParams;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironmentProvider;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.ngsimport.sam.SamImportAlgo;

import java.util.Collection;

public class SamImportAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 7998926330459183990L;

    public static final String PLUGIN_GROUP = "genomics";

    public SamImportAction() {
    }

    /**
     * The argument types are ignored; applicability follows only the action's enabled state.
     */
    public boolean appliesTo(Class<?>[] typeList) {
        return isEnabled();
    }

    /**
     * Batch execution is turned off for this action.
     */
    protected boolean canDoBatchExecution() {
        return false;
    }

    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup("sam_ngs_importers").addAction(this);
    }

    /**
     * Position value passed on for ordering within menus.
     */
    public int getPreferredMenuLocation() {
        return 10;
    }

    @Override
    public Algo createAlgo() {
        return new SamImportAlgo(getManager());
    }

    @Override
    public MultiSelectRestrictor createRestrictor(
            AlgoAction.WarningReceptor warningReceptor) {
        // No selection restrictor is supplied.
        return null;
    }

    protected String getHelpPropertyID() {
        return "SamImport";
    }

    @Override
    public String getName() {
        return "SAM/BAM/CRAM Mapping Files";
    }

    @Override
    public String getClassKey() {
        return PublicActionKeys.NGS_SAM_IMPORT;
    }

    public String getToolTip() {
        return "Import read mappings from SAM/BAM/CRAM files";
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // The lambda defers the lookup, so the model gets the environment selected at the time it
        // asks, not the one selected when the step was built.
        SamImportModel model = new SamImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());
        // The view needs the finished model, so it is created and attached after the model.
        model.setView(new SamImportView(model, getManager()));
        return model;
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/ngs_assembly_import");
    }

    /**
     * Wraps the parameters so the save step checks and stores exactly the import's keys.
     */
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        SamNgsImportParams params = new SamNgsImportParams(parameters);
        KeyChecker keyChecker = params.createKeyChecker(getManager());
        Collection<Key<?>> keys = params.getKeyObjects();
        return WizardFacade.getInstance().createDefaultSaveStepModel(keyChecker, keys);
    }

    /**
     * First wizard step model: commit state is held here, and the execution environment is read
     * through the supplied provider.
     */
    public static class SamImportModel extends AlgoWizardStepModel {

        /**
         * False until setCommitable(true), so the wizard cannot commit this step before then.
         */
        private boolean commitable = false;
        private AlgoExecutionEnvironmentProvider executionEnvironmentSupplier;

        public SamImportModel(AlgoParameters defaultParameters, ClcWizardStepModel nextStep, AlgoExecutionEnvironmentProvider executionEnvironmentSupplier) {
            super(defaultParameters, nextStep);
            this.executionEnvironmentSupplier = executionEnvironmentSupplier;
        }

        public String getShortDescription() {
            return "Import SAM/BAM/CRAM files";
        }

        public String getUniqueStepID() {
            return "SamImportAction_step1";
        }

        @Override
        public boolean isCommitable() {
            return commitable;
        }

        public void setCommitable(boolean b) {
            commitable = b;
        }

        /**
         * Each call goes through the provider, so the result follows the current selection.
         */
        public AlgoExecutionEnvironment getExecutionEnvironment() {
            return executionEnvironmentSupplier.getAlgoExecutionEnvironment();
        }
    }


}
