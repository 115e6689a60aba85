/*
 * Defines the menu action that starts read mapping: it creates the mapping algorithm, decides
 * which selected objects may be used as inputs, predicts how many output objects a run will
 * produce, builds the history entry for a run, and sets up the wizard. The wizard is assembled
 * from static appender objects. WIZARD_PREPENDER adds a references step and a mapping step. Each
 * step appender adds named groups, and each group appender adds widgets and constraints for fields
 * of a ReadMappingParameters view built from the wizard state's parameters. Appenders create their
 * own ReadMappingParameters wrapper each time, so they share data only through those state
 * parameters.
 */
package com.zalvevio.genomics.actions.readmapping;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.base.math.misc.Predicate;
import com.zalvevio.api.base.math.misc.SingleInt;
import com.zalvevio.api.base.math.misc.Sources;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.base.util.CreateSet;
import com.zalvevio.api.base.util.IteratorTools;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.readgroup.ReadGroupTools;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardPrepender;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepAppender;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.trace.TrimTools;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.readmapping.ReadMappingAlgoFacade;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Action for starting the read mapping tool
 *
 */
public class ReadMappingAction extends RemoteAlgoAction
{

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";

    public final boolean isInMenu()
    {
        return true;
    }

    public final boolean isInToolBar()
    {
        return false;
    }

    @Override
    protected void initInner()
    {
        super.initInner();
        // Registers M as the keyboard mnemonic for the menu entry, after the base class has done
        // its own initialisation.
        putValue("MnemonicKey", KeyEvent.VK_M);
    }

    protected void addToActionGroup()
    {
        // Places the action in the variation detection action group rather than a group of its
        // own.
        manager.getActionManager().findActionGroup(PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY).addAction(this);
    }

    @Override
    public Algo createAlgo()
    {
        // The algorithm comes from the facade singleton and is tied to this action's manager.
        return ReadMappingAlgoFacade.getInstance().createReadMappingAlgo(this.getManager());
    }

    protected String getHelpPropertyID()
    {
        return "ReadMapping";
    }

    @Override
    public String getName()
    {
        return "Map Reads to Reference";
    }

    public String[] getToolTipHtmlParagraphs()
    {
        return new String[] {
                "Map reads to a known reference (e.g. the human genome assembly).",
                " The output read mappings can be refined with the Local Realignment tool prior to variant calling,",
                " or can be used directly for peak-calling."
        };
    }

    public int getPreferredMenuLocation()
    {
        return 30;
    }

    public double getVersion()
    {
        // The float literal 1.0f is widened to the double return type.
        return 1.0f;
    }

    @Override
    public String getClassKey()
    {
        return PublicActionKeys.READ_MAPPING_ACTION_KEY;
    }

    public ClcIcon createIcon()
    {
        return new DefaultClcIcon("actions/read_mapping");
    }

    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects)
    {
        // The count is one read mapping, plus one if a report is requested, plus unmapped-read
        // outputs when collectUnmapped is set. Example with both flags on and inputs of two single
        // lists in read group A, one paired list in group B and one non-list object: the single
        // set holds {A, B, null} (3) and the paired set holds {B} (1), so the result is 1 + 1 + 3
        // + 1 = 6.
        ReadMappingParameters p = new ReadMappingParameters(parameters);
        int result = 1;
        if (p.createReport.get()) {
            ++result;
        }
        if (p.collectUnmapped.get()) {
            // Sets remove duplicates, so several inputs that share a read group add only one
            // unmapped output. Non-list inputs and lists without a read group all fall into the
            // single null entry.
            Set<ReadGroup> singleReadGroups = new HashSet<ReadGroup>(); // May contain null
            Set<ReadGroup> pairedReadGroups = new HashSet<ReadGroup>(); // May contain null
            for (ClcObject o : selectedObjects) {
                if (o instanceof SequenceList) {
                    ReadGroup readGroup = ((SequenceList)o).getReadGroup();
                    singleReadGroups.add(readGroup);
                    if (PairedSequenceListTools.isPairedSequenceList(o)) {
                        // A paired list's read group is added to both sets, so each paired read
                        // group adds two unmapped outputs.
                        pairedReadGroups.add(readGroup);
                    }
                } else {
                    singleReadGroups.add(null);
                }
            }
            result += singleReadGroups.size() + pairedReadGroups.size();
        }
        return result;
    }

    protected final HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo)
    {
        // The entry is created with the algorithm's referred objects and then enriched from the
        // parameters, using the input objects collected into a list from the algorithm's iterator.
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        ReadMappingParameters p = new ReadMappingParameters(algo.getParameters());
        p.enrichHistoryEntry(entry, IteratorTools.getList(algo.getInputObjectsIterator()), getManager());
        return entry;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor)
    {
        // Only NucleotideSequenceSource objects pass the base class. The checks below run in
        // order, and the first one that fails shows its warning and rejects the candidate, so a
        // candidate shows at most one rejection warning.
        return new MultiSelectClassRestrictor(
                new Class[] {NucleotideSequenceSource.class},
                "Select sequencing reads"
        ) {
            // Read once, when this restrictor is created, and reused for every candidate.
            private final int maxReadLength = ReadMappingAlgoFacade.getInstance().getMaxReadLength();
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject)
            {
                // Candidates rejected by the base class type check are refused here without a
                // warning from this method.
                if (!super.canAddObject(currentSelectedObjects, candidateObject)) {
                    return false;
                }
                // Rejects valid paired lists whose regular sequences carry the trim feature type.
                if (PairedSequenceListTools.isValidPairedSequenceList(candidateObject) && SequenceTools.getFeatureTypes(SequenceType.REGULAR, candidateObject).contains(TrimTools.TRIM_FEATURE_TYPE)) {
                    warningReceptor.showAddingWarning("Paired reads with trim annotations are not supported");
                    return false;
                }
                // Largest allowed paired distance
                if (PairedSequenceListTools.isValidPairedSequenceList(candidateObject) && Math.max(PairedSequenceListTools.getMinDistance(candidateObject), PairedSequenceListTools.getMaxDistance(candidateObject)) > 100000) {
                    // Uses the larger of the minimum and maximum pair distance, so the limit holds
                    // whichever bound is bigger. Example: min 200 and max 150000 gives 150000 >
                    // 100000, so the list is rejected. A value of exactly 100000 is allowed.
                    warningReceptor.showAddingWarning(String.format("Maximum paired distance allowed is %,d", 100000));
                    return false;
                }
                // Seeded with Integer.MIN_VALUE, the lowest int, as the starting point for the
                // maximum that the next call stores in max.n.
                SingleInt max = new SingleInt(Integer.MIN_VALUE);
                SequenceTools.getMinMaxSequenceLength(SequenceType.REGULAR, null, max, candidateObject);
                // Rejects only when the longest read is strictly longer than the limit. With a
                // limit of 1000, a 1000 bp read passes and a 1001 bp read is refused.
                if (maxReadLength < max.n) {
                    warningReceptor.showAddingWarning(String.format("Maximum read length allowed is %,d bp", maxReadLength));
                    return false;
                }
                // Largest allowed number of inputs
                if (currentSelectedObjects.length >= 120) {
                    // With 120 objects already selected, every further candidate is refused, so at
                    // most 120 inputs can be chosen. This check comes after the per-object checks,
                    // so a candidate that fails an earlier check shows that warning instead.
                    warningReceptor.showAddingWarning(String.format("At most %,d inputs are allowed. Create a new sequence list first", 120));
                    return false;
                }
                if (candidateObject instanceof SequenceList) {
                    SequenceList sequenceList = (SequenceList)candidateObject;
                    // Long reads only trigger a warning. Execution falls through to return true,
                    // so the list is still accepted.
                    if (ReadGroupTools.hasLongReads(sequenceList.getReadGroup())) {
                        warningReceptor.showAddingWarning(String.format(sequenceList.getReadGroup().getPlatform().getUserFriendlyPlatformName() + " long reads are not recommended for this tool. We recommend tools from our Long Read Support plugin"));
                    }
                }
                return true;
            }
        };
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep)
    {
        // The wizard size is set before the steps are built, using the platform-dependent
        // dimension below.
        this.setWizardDimension(getCustomWizardDimension());
        ReadMappingParameters p = new ReadMappingParameters(parameters);
        // The default parameter steps are driven by the key checker and key objects of the read
        // mapping parameters and are chained in front of nextStep.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(this.getManager()), p.getKeyObjects(), nextStep);
    }

    static Dimension getCustomWizardDimension()
    {
        // Windows gets 750x600, and every other platform gets 900x675.
        if (Platform.isWindows()) {
            return new Dimension(750, 600);
        } else {
            return new Dimension(900, 675);
        }
    }

    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
    {
        ReadMappingParameters p = new ReadMappingParameters(parameters);
        // Uses the same key checker and key objects as getFirstStep, so the save step covers the
        // same parameters as the parameter steps.
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(this.getManager()), p.getKeyObjects());
    }

    static final WizardPrepender WIZARD_PREPENDER = new WizardPrepender() {

        public void prepend(WizardBuilder builder, WizardContentsFactory wcf)
        {
            // Adds two steps, "mapping" and "references", and fills each with its own step
            // appender.
            builder.prependStep("mapping", "Set mapping options").append(MAPPING_STEP_APPENDER, wcf);
            builder.prependStep("references", "Select references").append(REFERENCES_STEP_APPENDER, wcf);
        }
    };
    static final WizardStepAppender REFERENCES_STEP_APPENDER = new WizardStepAppender() {

        public void append(WizardStepBuilder builder, WizardContentsFactory wcf)
        {
            WizardState state = builder.getState();
            // Both groups are built against the same step state, so they read and write the same
            // parameters.
            builder.appendGroup("References").append(REFERENCES_GROUP_APPENDER, state, wcf);
            builder.appendGroup("Reference masking").append(MASKING_GROUP_APPENDER, state, wcf);
            // The genome check is attached at step level because it involves the references and
            // the masking track, which sit in two different groups.
            builder.addConstraint(createCompatibleGenomesConstraint(state));
        }
    };
    static final WizardStepAppender MAPPING_STEP_APPENDER = new WizardStepAppender() {

        public void append(WizardStepBuilder builder, WizardContentsFactory wcf)
        {
            WizardState state = builder.getState();
            // The parameters are only needed here to take the title of the match-handling group
            // from the short description of nonSpecificMatchHandling.
            ReadMappingParameters p = new ReadMappingParameters(state.getParameters());
            builder.appendGroup("Read alignment").append(ALIGNMENT_GROUP_APPENDER, state, wcf);
            builder.appendGroup(p.nonSpecificMatchHandling.getShortDescription()).append(MATCH_HANDLING_GROUP_APPENDER, state, wcf);
        }
    };
    static final WizardGroupAppender REFERENCES_GROUP_APPENDER = new WizardGroupAppender() {

        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf)
        {
            ReadMappingParameters p = new ReadMappingParameters(state.getParameters());
            builder.appendWidget(wcf.widget(state, p.references));
            // The step cannot be completed until at least one reference is selected, as enforced
            // by the mandatory constraint on references.
            builder.addConstraint(wcf.constraints(state).mandatory(p.references));
        }
    };
    static final WizardGroupAppender MASKING_GROUP_APPENDER = new WizardGroupAppender() {

        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf)
        {
            ReadMappingParameters p = new ReadMappingParameters(state.getParameters());
            // Adds one radio button per masking mode, in the order the returned map gives its
            // values.
            Map<ReadMappingParameters.MaskingMode, WizardWidget> radioButtons = wcf.radioButtons(state).forKey(p.maskingMode);
            for (WizardWidget radioButton : radioButtons.values()) {
                builder.appendWidget(radioButton);
            }
            // Builds a derived state that is enabled only while the masking mode is anything other
            // than NO_MASKING. The track widget and its mandatory constraint are bound to this
            // state rather than to the group state.
            WizardState maskingState = state.enabledWhen(Sources.notEquals(ReadMappingParameters.MaskingMode.NO_MASKING, p.maskingMode));
            builder.appendWidget(wcf.widget(maskingState, p.maskingTrack));
            builder.addConstraint(wcf.constraints(maskingState).mandatory(p.maskingTrack));
        }
    };
    static final WizardGroupAppender ALIGNMENT_GROUP_APPENDER = new WizardGroupAppender() {

        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf)
        {
            final ReadMappingParameters p = new ReadMappingParameters(state.getParameters());
            // The predicate is evaluated against the selected objects. p is declared final because
            // this anonymous class captures it.
            Predicate<ClcObject[]> mayDetectPairingDistances = new Predicate<ClcObject[]>() {

                @Override
                public boolean isSatisfiedBy(ClcObject[] objects)
                {
                    return p.canAutoDetectPairedDistances(Arrays.asList(objects));
                }
            };
            builder.appendWidget(wcf.widget(state, p.mismatchCost));
            builder.appendWidget(wcf.widget(state, p.insertionCost));
            builder.appendWidget(wcf.widget(state, p.deletionCost));
            builder.appendWidget(wcf.widget(state, p.lengthFraction));
            builder.appendWidget(wcf.widget(state, p.similarityFraction));
            builder.appendWidget(wcf.widget(state, p.globalAlignment));
            // The auto-detect option is enabled only when the predicate reports that pair
            // distances can be detected for the current selection. The other widgets use the plain
            // group state.
            builder.appendWidget(wcf.widget(state.enabledWhen(mayDetectPairingDistances), p.autoDetectPairedDistances));
        }
    };
    static final WizardGroupAppender MATCH_HANDLING_GROUP_APPENDER = new WizardGroupAppender() {

        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf)
        {
            ReadMappingParameters p = new ReadMappingParameters(state.getParameters());
            // Adds one radio button per RepeatMode value for how non-specific matches are handled.
            Map<ReadMappingParameters.RepeatMode, WizardWidget> radioButtons = wcf.radioButtons(state).forKey(p.nonSpecificMatchHandling);
            for (WizardWidget radioButton : radioButtons.values()) {
                builder.appendWidget(radioButton);
            }
        }
    };
    static final WizardGroupAppender OUTPUT_OPTIONS_APPENDER = new WizardGroupAppender() {

        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf)
        {
            ReadMappingParameters p = new ReadMappingParameters(state.getParameters());
            // The createReport and collectUnmapped flags set in this group are the same flags
            // getOutputObjectsCount reads to size the output.
            Map<ReadMappingParameters.OutputMode, WizardWidget> radioButtons = wcf.radioButtons(state).forKey(p.outputMode);
            for (WizardWidget radioButton : radioButtons.values()) {
                builder.appendWidget(radioButton);
            }
            builder.appendWidget(wcf.widget(state, p.createReport));
            builder.appendWidget(wcf.widget(state, p.collectUnmapped));
        }
    };

    /**
     * Checks that the genome of the masking track is compatible with the genome of the references.
     */
    static WizardConstraint createCompatibleGenomesConstraint(WizardState state)
    {
        // The constraint reports nothing when the state is disabled, when masking is off, when no
        // references are chosen, or when no masking track is chosen. Only when both a reference
        // and a track are present are their genomes compared.
        return new WizardConstraint() {

            // Built once, when the constraint is created, from the parameters of the captured
            // state.
            private final ReadMappingParameters p = new ReadMappingParameters(state.getParameters());

            public void checkValidity(WizardErrorHandler errorHandler)
            {
                if (!state.isEnabled()) {
                    return;
                }
                if (p.maskingMode.get() == ReadMappingParameters.MaskingMode.NO_MASKING) {
                    return;
                }
                // The manager is used to resolve the stored references and masking track into
                // actual objects.
                ApplicationContext context = state.getStepModel().getModel().getManager();
                List<ClcObject> references = p.references.getClcObjects(context);
                if (references.isEmpty()) {
                    return;
                }
                // The masking parameter is cast to Track<?> so that its genome can be read.
                Track<?> maskingTrack = (Track<?>) p.maskingTrack.getClcObject(context);
                if (maskingTrack == null) {
                    return;
                }
                // The facade derives a single reference genome from all selected references, and
                // the masking track's genome is tested against it.
                Genome referenceGenome = ReadMappingAlgoFacade.getInstance().getReferenceGenome(references);
                if (!referenceGenome.isCompatible(maskingTrack.getGenome())) {
                    errorHandler.put(InputError.createInconsistentInputError("Incompatible reference and masking genomes"));
                }
            }

            public Set<String> getParameterKeys()
            {
                // Declares the references and masking track keys as the parameters this constraint
                // depends on.
                return CreateSet.of(p.references.getUniqueKey(), p.maskingTrack.getUniqueKey());
            }
        };
    }
}
