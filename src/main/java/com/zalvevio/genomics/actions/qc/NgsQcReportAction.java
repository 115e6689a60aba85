/*
 * Registers the sequencing-reads QC report action in the sequencing data preparation menu group,
 * limits its input to nucleotide sequence sources and runs an NgsQcReportAlgo bound to the
 * manager. The save step of the wizard is built around one NgsQcReportAlgoParameters view of the
 * wizard state. Its three output checkboxes, the rule that at least one report is chosen and a key
 * checker all read that same view. The key checker warns, on the textual report option, when a
 * selected sequence is very long or a read list holds long reads.
 */
package com.zalvevio.genomics.actions.qc;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoInputSelection;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.NgsQcReportAlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.CachingKeyChecker;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.readgroup.ReadGroupTools;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.lazycontainer.IoList;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.algo.qc.report.algo.NgsQcReportAlgo;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;

public class NgsQcReportAction  extends RemoteAlgoAction implements AliasProvider {
    /**
     * Key returned by getClassKey, the string under which this action is identified.
     */
    public static final String CLASS_KEY = "com.zalvevio.ngsqc.report.action.NgsQcReportAction";
    public static final String PLUGIN_GROUP = "genomics";
    private static final long serialVersionUID = 1L;

    public String getClassKey() {
        return CLASS_KEY;
    }

    @Override
    public double getVersion() {
        return 0.1;
    }

    @Override
    public String getName() {
        return "QC for Sequencing Reads";
    }

    /**
     * The same cap bounds both the index of reads scanned inside one list and the index of
     * selected input objects in validate.
     */
    private static final int MAX_NUMBER_OF_SEQUENCES_TO_CHECK=1000; // upper bound on how many sequences are checked for length

    /**
     * Immutable one-element set, returned as is by getAliases, so the tool can also be found under
     * this second name.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Create Sequencing QC Report");

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public String[] getToolTipHtmlParagraphs() {
        return new String[] {"Report typical library characteristics, e.g. distributions of seq-lengths, base qualities, nucleotide-compositions, etc."};
    }

    @Override
    public boolean isInToolBar() {
        return false;
    }

    @Override
    public boolean isInMenu() {
        return true;

    }

    @Override
    public int getPreferredMenuLocation() {
        return 1;
    }

    @Override
    protected void addToActionGroup() {
        manager.getActionManager().findActionGroup("com.zalvevio.genomics.actions.SequencingDataPreparationActionGroup").addAction(this);
    }

    @Override
    protected String getHelpPropertyID() {
        return "NgsQcReportAction";
    }

    /**
     * Each call creates a new algorithm instance bound to this action's manager.
     */
    @Override
    public Algo createAlgo() {
        return new NgsQcReportAlgo(super.getManager());
    }



    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/orderprimers");
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
        // Only NucleotideSequenceSource objects can be added to the selection. Anything else is
        // silently refused by canAddObject.
        return new MultiSelectClassRestrictor(new Class[] {NucleotideSequenceSource.class}, "Select sequencing reads") {
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                return candidateObject instanceof NucleotideSequenceSource;
            }

            // A single selected object passes only if it is a SequenceList. A lone plain sequence
            // shows a warning and is rejected. Selections of two or more objects fall back to the
            // superclass check.
            @Override
            public boolean verifySelection(ClcObject[] objs) {
                if (objs.length == 1) {
                    boolean isSequenceList = objs[0] instanceof SequenceList;
                    if (!isSequenceList) {
                        warningReceptor.showAddingWarning("For sequences there must be at least two selected");
                    }
                    return isSequenceList;
                } else {
                    return super.verifySelection(objs);
                }
            }
        };
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        // The widgets, constraints and key checker below all work on the parameters held by the
        // builder's state, so the checker sees the values the user is editing.
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters);
        WizardState state = builder.getState();
        final NgsQcReportAlgoParameters algoParams = new NgsQcReportAlgoParameters(state.getParameters());
        // Caching checker over the same algoParams instance the widgets change.
        final KeyChecker keyChecker = new CachingKeyChecker(algoParams.getAlgoParameters()) {
            // A list counts as long reads when ReadGroupTools reports so for its read group.
            private boolean isLongReads(SequenceList seqList) {
                return ReadGroupTools.hasLongReads(seqList.getReadGroup());
            }


            // No option is ever disabled, whatever the input.
            @Override
            public boolean isEnabled(Key<?> key, AlgoInputSelection input, Activity activity) throws InterruptedException {
                return true;
            }

            // Does nothing unless the textual report is switched on. A first pass looks for a
            // sequence longer than 100000 bases. If it finds one, it posts that warning and
            // returns, so the long-read warning is not added as well. Otherwise a second pass
            // warns on the first SequenceList with long reads. At most one warning is posted per
            // call.
            @Override
            public void validate(Collection<? extends Key<?>> keys, AlgoInputSelection input, ParameterValidationHandler handler, Activity activity) throws InterruptedException {
                if (algoParams.createTextualReport.get()) {
                    ClcObject[] inputList = input.getAllInput();
                    boolean existsLongSequence = false;
                    // sequences longer than 100000 bases are only partly processed by the report
                    for (int i = 0; i<inputList.length; i++) {
                        ClcObject object = inputList[i];
                        if (object instanceof SequenceList) {
                            SequenceList sequenceList = (SequenceList) object;
                            IoList<BasicSequence> sequences = sequenceList.asIoListofBasicSequences();
                            // The scan stops at the first long read or once the index passes the
                            // cap. With the cap at 1000, indices 0 to 1001 are checked, so at most
                            // 1002 reads of a large list are examined.
                            for (int j = 0; j<sequences.size(); j++) {
                                existsLongSequence = sequences.get(j).getLength() > 100000;
                                if (existsLongSequence || j > MAX_NUMBER_OF_SEQUENCES_TO_CHECK) { break; }
                            }
                        } else if (inputList[i] instanceof NucleotideSequence) {
                            existsLongSequence = ((NucleotideSequence)inputList[i]).getLength() >   100000;
                        }
                        // The same early exit applies across the selected objects, checking at
                        // most 1002 of them.
                        if (existsLongSequence || i > MAX_NUMBER_OF_SEQUENCES_TO_CHECK) { break; }
                    }
                    if (existsLongSequence) {
                        // The limit is formatted with the locale's grouping, e.g. "100,000" in an
                        // English locale. The warning is attached to the textual report option.
                        handler.postWarning("Long sequences selected. Only the first " + NumberFormat.getIntegerInstance().format(100000L)+" bases will be processed.", algoParams.createTextualReport);
                        return;
                    }
                    for (int i = 0; i<inputList.length; i++) {
                        if (inputList[i] instanceof SequenceList && !existsLongSequence){
                            SequenceList l = (SequenceList)inputList[i];
                            if (isLongReads(l)) {
                                handler.postWarning("The supplementary report is very slow for long reads (Oxford Nanopore and PacBio)", algoParams.createTextualReport);
                                return;
                            }
                        }
                    }

                }
            }

        };
        // One checkbox per output option: graphical report, textual report and duplicate sequence
        // list.
        builder.appendWidget(wcf.widget(state, algoParams.createGraphicalReport));
        builder.appendWidget(wcf.widget(state, algoParams.createTextualReport));
        builder.appendWidget(wcf.widget(state, algoParams.createDuplSeqList));

        // The duplicate sequence list alone is not enough. At least one of the two reports must be
        // ticked.
        builder.addConstraint(wcf.constraints(state).atLeastOneSelected(algoParams.createGraphicalReport, algoParams.createTextualReport));
        // Ties the key checker's validation to the textual report option, which is where its
        // warnings are posted.
        builder.addConstraint(wcf.constraints(state).asSpecified(keyChecker, CreateList.of(algoParams.createTextualReport)));

        return builder.finish();
    }
}
