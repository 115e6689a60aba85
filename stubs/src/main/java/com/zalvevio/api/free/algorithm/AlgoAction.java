// Stand-in for the workbench's AlgoAction: a tool that picks inputs, walks a parameter wizard and runs an algorithm.
package com.zalvevio.api.free.algorithm;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.framework.navigation.NavigatorUsageContext;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.Dimension;
import java.util.Collections;

public abstract class AlgoAction extends ClcAction {
    private static final long serialVersionUID = 1L;

    /** Shows why an object can't be added to the input. */
    public interface WarningReceptor {
        void showAddingWarning(String warning);
    }

    /** The wizard of one run: the selected inputs, the parameters and the algorithm. */
    public static class AlgoWizardModel extends ClcWizardModel {
        private final Algo algo;

        public AlgoWizardModel(WorkbenchManager manager, ClcWizardStepModel firstStep, Algo algo, AlgoParameters parameters, ClcObject[] selected) {
            super(manager, firstStep, parameters, selected);
            this.algo = algo;
        }

        public Algo getAlgo() {
            return algo;
        }
    }

    private Dimension wizardDimension = new Dimension(800, 600);

    @Override
    public void init(WorkbenchManager manager) {
        // The action's own start runs first: an action may make what its name is read from there.
        this.manager = manager;
        initInner();
        super.init(manager);
        addToActionGroup();
    }

    protected void initInner() {
    }

    protected void addToActionGroup() {
    }

    /** Choosing the tool opens its wizard. */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (getManager() != null) {
            getManager().startAction(this);
        }
    }

    public abstract Algo createAlgo();

    public abstract MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor);

    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        return nextStep;
    }

    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        return WizardFacade.getInstance().createDefaultSaveStepModel(null, Collections.emptyList());
    }

    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
        return 1;
    }

    protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
        return AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
    }

    protected String getHelpPropertyID() {
        return null;
    }

    public String getHelpID() {
        return getHelpPropertyID();
    }

    /** The help set the help page is in. */
    public String getHelpSetName() {
        return null;
    }

    public String[] getToolTipHtmlParagraphs() {
        return null;
    }

    @Override
    public String getToolTip() {
        String[] paragraphs = getToolTipHtmlParagraphs();
        return paragraphs == null ? getName() : String.join(" ", paragraphs);
    }

    protected void setWizardDimension(Dimension dimension) {
        this.wizardDimension = dimension;
    }

    public Dimension getWizardDimension() {
        return wizardDimension;
    }

    /** Whether metadata can be chosen for the inputs outside batch mode. */
    protected boolean canSelectMetadataWhenNotInBatchMode() {
        return false;
    }

    protected boolean canDoBatchExecution() {
        return true;
    }

    /** Tells the input step which objects to offer first; null offers all alike. */
    protected com.zalvevio.api.free.gui.components.SelectionAdviceProvider getSelectionAdviceProvider() {
        return null;
    }

    protected NavigatorUsageContext getNavigatorUsageContext() {
        return null;
    }

    private ClcObject[] startedWith;

    /** The wizard of a run on the objects chosen in the selection step. */
    protected AlgoWizardModel createWizardModel(ClcWizardStepModel firstStep, Algo algo, AlgoParameters parameters,
                                                com.zalvevio.api.free.gui.components.MultiSelectStep multiSelectStep) {
        startedWith = multiSelectStep.getSelectedObjects();
        return new AlgoWizardModel(getManager(), firstStep, algo, parameters, startedWith);
    }

    /**
     * The input the action takes from where it was started: the objects chosen for its last run,
     * unless an action started elsewhere, such as from an editor, gives its own; null before any run.
     */
    protected ClcObject[] getInputObjectsFromAction() {
        return startedWith == null ? null : startedWith.clone();
    }

    /** The dialog that shows the wizard. */
    protected com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog createWizardDialog(ClcWizardModel wizardModel) {
        return new com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog(wizardModel, getWizardDimension());
    }
}
