/*
 * Registers and describes the demultiplexing action for tagged sequence reads. On initialization
 * it enables remote execution under the process-by-tag key and registers wizard widgets for the
 * tag structure and tag values parameter keys. The selection restrictor accepts nucleotide
 * sequence lists but refuses a mix of paired and unpaired lists. The wizard chains three steps,
 * and its first step skips the mate tag step when the selection holds no paired data. After
 * parameters are chosen, the serialized tag models they carry drive the expected output count and
 * the history entry written for a run.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.algo.parameter.keys.multiplexing.MultiPlexTagStructureKey;
import com.zalvevio.api.clc.algo.parameter.keys.multiplexing.MultiPlexTagValuesKey;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetFactory;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingHistoryTools;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoExecutionEnvironmentFactoryManager;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.multiplex.MultiPlexByTagAlgo;
import com.zalvevio.genomics.workflow.multiplex.MultiPlexByTagLinkerWidget;
import com.zalvevio.genomics.workflow.multiplex.MultiPlexByTagValuesWidget;

/**
 * Action for running the MultiPlex by tag workflow
 *
 */
public class MultiPlexingByTagAction extends RemoteAlgoAction {
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    protected void initInner() {
        // Registers the action's class key with the algorithm's version, not this action's own
        // version from getVersion, and passes null as the third argument.
        RemoteAlgoExecutionEnvironmentFactoryManager.registerForRemoteExecution(PublicActionKeys.PROCESS_BY_TAG, createAlgo().getVersion(), null);
        // Each factory is looked up by key class, so the cast to the concrete key type holds only
        // as long as the facade hands each factory keys of the class it was registered under.
        WizardFacade.getInstance().registerDefaultWizardWidget(MultiPlexTagStructureKey.class, new WizardWidgetFactory() {
            @Override
            public WizardWidget widget(WizardState st, Key<?> key) {
                return new MultiPlexByTagLinkerWidget(st, (MultiPlexTagStructureKey)key);
            }
        });
        WizardFacade.getInstance().registerDefaultWizardWidget(MultiPlexTagValuesKey.class, new WizardWidgetFactory() {
            @Override
            public WizardWidget widget(WizardState st, Key<?> key) {
                return new MultiPlexByTagValuesWidget(st, (MultiPlexTagValuesKey)key);
            }
        });
    }

    @Override
    public boolean appliesTo(Class<?>[] typeList) {
        // Accepts every type list; the real filtering of the input happens per object in the
        // restrictor below.
        return true;
    }

    @Override
    public String getName() {
        return "Demultiplex Reads";
    }

    @Override
    public String getToolTip() {
        return "If sequences are tagged, you can group them according to the tag and extract the target sequences into separate sequence lists.";
    }

    @Override
    public int getPreferredMenuLocation() {
        return 30;
    }

    @Override
    public double getVersion() {
        return 1.4;
    }

    @Override
    public String getClassKey() {
        return PublicActionKeys.PROCESS_BY_TAG;
    }

    @Override
    public String getHelpID() {
        return "MultiplexByTag";
    }

    /** Return the icon for this action. */
    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/multiplex");
    }

    /** Add this action to the sequencing data preparation group, if present. */
    @Override
    protected void addToActionGroup() {
        // The group is found by its fully qualified name, and if it is not registered the action
        // joins no group here.
        ActionGroup g = manager.getActionManager().findActionGroup("com.zalvevio.genomics.actions.SequencingDataPreparationActionGroup");
        if (g != null) {
            g.addAction(this);
        }
    }

    @Override
    public Algo createAlgo() {
        return new MultiPlexByTagAlgo(getManager());
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // The warning receptor is ignored, so this returns the same kind of restrictor as the
        // static factory.
        return createRestrictor();
    }

    /**
     * The returned restrictor keeps state: hasPairedEnds records whether the first added object
     * was paired, and every later candidate must match it. Example: a paired list is added to an
     * empty selection, so hasPairedEnds becomes true; an unpaired candidate then returns false and
     * the description switches to the mixing message.
     */
    public static MultiSelectRestrictor createRestrictor() {
        final String desc1 = "Select nucleotide sequences";
        final String desc2 = "Don't mix paired and unpaired reads";
        return new MultiSelectClassRestrictor(new Class[] { NucleotideSequenceList.class}, desc1) {
            private String desc = desc1;
            private boolean hasPairedEnds = false;
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                boolean candiateIsPairedEndReads = PairedSequenceListTools.isPairedSequenceList(candidateObject);
                // The description is reset on every check, so it only ever reflects the outcome of
                // the latest candidate.
                desc = desc1;
                // With a null or empty selection the candidate is always accepted and sets the
                // paired mode, which resets the mode whenever the selection has been cleared.
                if (currentSelectedObjects == null || currentSelectedObjects.length == 0) {
                    hasPairedEnds = candiateIsPairedEndReads;
                    return true;
                }
                else if (candiateIsPairedEndReads != hasPairedEnds) {
                    desc = desc2;
                    return false;
                }
                return true;
            }
            @Override
            public String getRestrictionDescription() {
                return desc;
            }
        };
    }

    /**
     * Steps are built back to front because each constructor takes its successor: step2 for the
     * barcode options, then step1b for mate tags pointing to step2, then step1a, which is returned
     * as the entry step.
     */
    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        AlgoWizardStepModel model2 = new AlgoWizardStepModel(defaultAlgoParameters, nextStep) {
            @Override
            public String getShortDescription() {
                return "Set barcode options";
            }
            @Override
            public String getUniqueStepID() {
                return "step2";
            }
        };
        model2.setView(new MultiPlexByTagOptionView(model2, getManager()));
        AlgoWizardStepModel model1b = new AlgoWizardStepModel(defaultAlgoParameters, model2) {
            @Override
            public String getShortDescription() {
                return "Define tags (mate)";
            }
            @Override
            public String getUniqueStepID() {
                return "step1b";
            }
        };
        model1b.setView(new MultiPlexByTagLinkerView(model1b, MultiPlexByTagLinkerView.MultiPlexByTagPaired.SECOND_OF_PAIR));
        AlgoWizardStepModel model1a = new AlgoWizardStepModel(defaultAlgoParameters, model1b) {
            @Override
            public String getShortDescription() {
                return "Define tags";
            }
            @Override
            public String getDescription() {
                return getShortDescription();
            }
            @Override
            public ClcWizardStepModel next() {
                ClcObject[] selectedObjects = getSelectedObjects();
                // The route is decided from the current selection at the moment next is called: an
                // empty selection, or one without paired data, jumps straight to step2. Example: a
                // single unpaired list goes step1a then step2, while a paired list goes step1a,
                // step1b, step2.
                boolean unpaired = Null.isEmpty(selectedObjects) || !PairedSequenceListTools.containsPairedSequenceData(selectedObjects);
                return unpaired ? model2 : model1b;
            }
            @Override
            public String getUniqueStepID() {
                return "step1a";
            }
        };
        model1a.setView(new MultiPlexByTagLinkerView(model1a, MultiPlexByTagLinkerView.MultiPlexByTagPaired.FIRST_OF_PAIR));
        return model1a;
    }

    /**
     * Expects one output per barcode value, plus one for the untagged reads when they are saved.
     * Example: 4 barcode values with untagged reads saved gives 5; no barcode values with saving
     * off gives 0.
     */
    @Override
    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
        MultiPlexByTagInterpreter interpreter = new MultiPlexByTagInterpreter(parameters);
        int count = interpreter.saveUntaggedReads.get() ? 1 : 0;
        String valuesString = interpreter.linkerValues.get();
        MultiPlexingTagValuesModel valuesModel = MultiPlexingTagValuesModel.deserializeFromString(valuesString);
        if (valuesModel.hasBarcodeValues()) {
            count += valuesModel.getValuesCount();
        }
        return count;
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        MultiPlexByTagInterpreter p = new MultiPlexByTagInterpreter(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(
                p.createKeyChecker(getManager()), p.getKeyObjects());
    }

    /**
     * Pairing is taken from the algorithm's input objects rather than a wizard selection, and both
     * tag lists are parsed even for unpaired input; the paired flag is passed on so that the
     * history tools can tell which lists apply.
     */
    @Override
    protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
        MultiPlexByTagInterpreter interpreter = new MultiPlexByTagInterpreter(algo.getParameters());
        HistoryEntry hisEntry = interpreter.createHistoryEntry(algoLog, algo, getManager());
        boolean paired = PairedSequenceListTools.containsPairedSequenceData(algo.getInputObjectsIterator());
        MultiPlexingTagListModel model1 = MultiPlexingTagListModel.createInstanceFromString(interpreter.linkerList1.get());
        MultiPlexingTagListModel model2 = MultiPlexingTagListModel.createInstanceFromString(interpreter.linkerList2.get());
        MultiPlexingTagValuesModel values = MultiPlexingTagValuesModel.deserializeFromString(interpreter.linkerValues.get());
        MultiPlexingHistoryTools.addTagHistory(hisEntry, model1, model2, values, paired);
        return hisEntry;
    }
}
