/*
 * Exposes RnaSeqAlgo as the "RNA-Seq Analysis" menu action in the RNA-Seq analysis group. Input
 * selection goes through an RnaSeqInputRestrictor that reports to the given warning receptor. The
 * parameter wizard pages and the save step are each built from a fresh RnaSeqInterpreter over the
 * same AlgoParameters, so both use the same keys and key checker. When a run is logged, the
 * history entry is built by RnaSeqAlgo from the action's input objects.
 */
package com.zalvevio.genomics.actions.rnaseq.rna;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.RnaSeqInterpreter;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.rnaseq.RnaSeqInputRestrictor;
import com.zalvevio.genomics.base.algo.rnaseq.rna.RnaSeqAlgo;

import java.util.Arrays;
import java.util.List;

public class RnaSeqAction extends RemoteAlgoAction {

    private static final long serialVersionUID = -4957091330055186097L;

    /**
     * Unlike the import action, this action belongs to the "free" plugin group.
     */
    public static final String PLUGIN_GROUP = "free";

    public RnaSeqAction() {
        super();
    }

    @Override
    protected void initInner() {
        // Adds nothing to the superclass initialization.
        super.initInner();
    }

    @Override
    protected void addToActionGroup() {
        // The lookup result is used without a null check, so the analysis group must be registered
        // before this runs, or a NullPointerException is thrown.
        manager.getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ANALYSIS_ACTIONGROUP_KEY)
                .addAction(this);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // A new restrictor is made for each request and is tied to the warning receptor passed in.
        return new RnaSeqInputRestrictor(warningReceptor);
    }

    protected String getHelpPropertyID() {
        return "rnaseqaction";
    }

    @Override
    public String getName() {
        return "RNA-Seq Analysis";
    }

    @Override
    public String getToolTip() {
        return "Gene expression by RNA-Seq";
    }

    @Override
    public int getPreferredMenuLocation() {
        return 81;
    }

    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/rnaseqtrack");
    }

    @Override
    public double getVersion() {
        return 2.8;
    }

    @Override
    public String getClassKey() {
        return PublicActionKeys.RNA_SEQ_ACTION_KEY;
    }

    @Override
    public Algo createAlgo() {
        return new RnaSeqAlgo(getManager());
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        RnaSeqInterpreter p = new RnaSeqInterpreter(parameters);
        // The default parameter pages come from the interpreter's key objects and checker, and
        // nextStep follows them.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()),
                p.getKeyObjects(), nextStep);
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        // A new interpreter is built here instead of reusing the one from getFirstStep; each reads
        // directly from the parameters passed in.
        RnaSeqInterpreter p = new RnaSeqInterpreter(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()),
                p.getKeyObjects());
    }

    @Override
    protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
        // The input array is wrapped in a fixed-size List view for createHistoryEntry.
        List<ClcObject> input = Arrays.asList(getInputObjectsFromAction());
        // The two middle arguments are passed as null; only the inputs and the algorithm go into
        // the entry.
        return RnaSeqAlgo.createHistoryEntry(input, null, null, algo);
    }
}
