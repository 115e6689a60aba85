/*
 * Runs the spike-in control import as a remote algorithm action. createAlgo supplies a
 * SpikeInControlImportAlgo bound to the manager, and getFirstStep builds the wizard's parameter
 * pages from the keys of SpikeInControlImportAlgoParameters. The action places itself in the
 * RNA-seq import group by that group's class key and supplies no input restrictor.
 */
package com.zalvevio.genomics.actions.rnaseq.io;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.io.rnaseq.SpikeInControlImportAlgo;
import com.zalvevio.genomics.base.io.rnaseq.SpikeInControlImportAlgoParameters;

public class SpikeInControlImportAlgoAction extends RemoteAlgoAction {

    private static final long serialVersionUID = -1876875249670259073L;

    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Returned by getPreferredMenuLocation to order this action within the import group.
     */
    public static final int PREFERRED_MENU_LOCATION = 1;

    public SpikeInControlImportAlgoAction() {
    }

    @Override
    public Algo createAlgo() {
        Algo algo = new SpikeInControlImportAlgo(getManager());
        return algo;
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        // Wraps the generic parameter set so its key objects and key checker drive the default
        // wizard pages; nextStep is chained after them.
        SpikeInControlImportAlgoParameters p = new SpikeInControlImportAlgoParameters(parameters);
        WizardFacade facade = WizardFacade.getInstance();
        return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Returns null, so no restrictor is supplied for input selection.
        return null;
    }

    @Override
    public String getName() {
        return "RNA Spike-ins";
    }

    @Override
    public String getClassKey() {
        return PublicActionKeys.SPIKE_IN_IMPORT;
    }

    @Override
    public String getHelpID() {
        return "Spike_in_import";
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/spike_in_ercc_import");
    }

    @Override
    protected void addToActionGroup() {

        // The import group is found through the RnaSeqImportActionGroup key.
        ActionGroup g = getManager().getActionManager().findActionGroup(RnaSeqImportActionGroup.CLASS_KEY);
        // If that group is not registered, the action is left out of every group instead of
        // failing.
        if (g != null)
            g.addAction(this);
    }

    @Override
    public int getPreferredMenuLocation() {
        return PREFERRED_MENU_LOCATION;
    }

}
