/*
 * Adds read extraction from a read mapping to the utility tools menu as a remote algorithm action.
 * When the class loads, its static block registers the algorithm's migration before any instance
 * exists. Both the parameter pages and the save page are built from
 * ExtractReadsBasedOnOverlapParameters wrapped around the same AlgoParameters. Inputs are
 * restricted to read mappings, and the wizard dialog is given a minimum height.
 */
package com.zalvevio.genomics.actions.extractoverlappingreads;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.extractoverlappingreads.ExtractReadsBasedOnOverlapParameters;
import com.zalvevio.genomics.base.algo.extractoverlappingreads.ExtractOverlappingReadsAlgo;

public class ExtractOverlappingReadsAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1;

    public static final String PLUGIN_GROUP = "genomics";
    /**
     * Lower bound on the wizard dialog's height, applied in createWizardDialog.
     */
    private static final int MINIMUM_HEIGHT = 600;

    static {
        ExtractOverlappingReadsAlgo.registerMigration();
    }

    /**
     * Adds the action to the utility tools group; the lookup result is used directly, so that
     * group has to be registered first.
     */
    protected void addToActionGroup() {
        this.getManager().getActionManager().findActionGroup(PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY)
                .addAction(this);
    }

    public Algo createAlgo() {
        return new ExtractOverlappingReadsAlgo(this.getManager());
    }

    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        ExtractReadsBasedOnOverlapParameters p = new ExtractReadsBasedOnOverlapParameters(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(this.getManager()), p.getKeyObjects(), nextStep);
    }

    /**
     * Replaces the default save step so the output page is also built from the parameter keys;
     * each call creates a fresh wrapper, as getFirstStep does.
     */
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        ExtractReadsBasedOnOverlapParameters p = new ExtractReadsBasedOnOverlapParameters(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(this.getManager()), p.getKeyObjects());
    }

    /**
     * Accepts only ReadMappingObject inputs and chains two add constraints, SAME_GENOME and
     * SINGLE_ELEMENT, onto the class restriction.
     */
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select a read mapping")
                .allowAddWhen(SelectionAddConstraint.SAME_GENOME).allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
    }

    protected String getHelpPropertyID() {
        return "ExtractOverlappingReads";
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/filter_overlapping_annotations");
    }

    public int getPreferredMenuLocation() {
        return 2;
    }

    public String getToolTip() {
        return "Extract all reads or a subset of reads from a read mapping";
    }

    public String getName() {
        return "Extract Reads";
    }

    @Override
    public String getClassKey() {
        // Key comes from the shared public action keys rather than a local literal.
        return PublicActionKeys.EXTRACT_READS_BASED_ON_OVERLAP;
    }

    @Override
    public ClcWizardDialog createWizardDialog(ClcWizardModel wizardModel) {
        // Lets the superclass build the dialog first and then asks it to keep a height of at least
        // MINIMUM_HEIGHT before returning it.
        ClcWizardDialog wizardDialog = super.createWizardDialog(wizardModel);
        wizardDialog.ensureHeightAtLeast(MINIMUM_HEIGHT);
        return wizardDialog;
    }
}
