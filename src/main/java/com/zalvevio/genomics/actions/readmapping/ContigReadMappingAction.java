/*
 * Provides the "Map Reads to Contigs" action in the de novo assembly group and runs the contig
 * read mapping algorithm from ReadMappingAlgoFacade. The input restrictor and the output object
 * count are delegated to a private ReadMappingAction instance, so selection and output rules match
 * plain read mapping. The parameter steps and the save step of the wizard are each built from a
 * key checker and key objects derived from ContigReadMappingParameters. After a run, the history
 * entry is enriched with those parameters and the input objects.
 */
package com.zalvevio.genomics.actions.readmapping;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ContigReadMappingParameters;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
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
import com.zalvevio.api.genomics.base.algo.readmapping.ReadMappingAlgoFacade;
import com.zalvevio.genomics.actions.powerassembly.DeNovoAssemblyActionGroup;

import javax.swing.Action;
import java.awt.event.KeyEvent;

public class ContigReadMappingAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Used only as a delegate for the restrictor and the output count. It is created with each
     * action and is not added to any action group.
     */
    private final ReadMappingAction innerReadMappingAction = new ReadMappingAction();



    @Override
    protected void initInner() {
        super.initInner();
        // Runs after the superclass setup, then adds the M key as the mnemonic.
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_M);
    }

    @Override
    protected void addToActionGroup() {
        manager.getActionManager().findActionGroup(DeNovoAssemblyActionGroup.ID).addAction(this);
    }

    public Algo createAlgo() {
        return ReadMappingAlgoFacade.getInstance().createContigReadMappingAlgo(getManager());
    }

    @Override
    protected String getHelpPropertyID() {
        return "ReadMappingContigs";
    }

    @Override
    public String getName() {
        return "Map Reads to Contigs";
    }

    @Override
    public int getPreferredMenuLocation() {
        return 30;
    }

    @Override
    public double getVersion() {
        return 1.0;
    }

    @Override
    public String getClassKey() {
        return PublicActionKeys.CONTIG_READ_MAPPING_ACTION_KEY;
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/read_mapping");
    }



    public String getToolTip() {
        return "Map reads to the output of a de novo assembly. The output object can be further edited.";
    }


    @Override
    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
        // Same count the plain read mapping action gives for these parameters and this selection.
        return innerReadMappingAction.getOutputObjectsCount(parameters, selectedObjects);
    }

    @Override
    protected final HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
        // Starts from the standard algorithm history entry with referred objects. The parameter
        // interpreter then adds its details, given the input objects gathered from the algorithm's
        // iterator into a list.
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        ContigReadMappingParameters p = new ContigReadMappingParameters(algo.getParameters());
        p.enrichHistoryEntry(entry, CreateList.from(algo.getInputObjectsIterator()) ,getManager());
        return entry;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return innerReadMappingAction.createRestrictor(warningReceptor);
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters algoParameters, ClcWizardStepModel nextStep) {
        // Sets the wizard size from ReadMappingAction before building the steps, so both wizards
        // open at the same dimensions.
        setWizardDimension(ReadMappingAction.getCustomWizardDimension());
        ContigReadMappingParameters p = new ContigReadMappingParameters(algoParameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        final ContigReadMappingParameters p = new ContigReadMappingParameters(parameters);
        // The save step gets its own key checker, built from the same parameters, rather than
        // reusing the one from the parameter steps.
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }
}
