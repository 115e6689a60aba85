/*
 * Provides the read mapping QC report action in the quality control group, which can also be found
 * under an alternative name. Selected mappings must be all reference results or all de novo
 * results, judged against the first selected one. The first wizard step sets long and short contig
 * thresholds, which are enabled only for de novo input. A live label there counts how many
 * reference sequences fall in each class, and a constraint keeps the short threshold at or below
 * the long one. The save step shows a mapping count beside the per-reference table option. Both
 * steps turn the selection into a ReadMapping through getReadMapping, and the history entry
 * records whether the first input is de novo.
 */
package com.zalvevio.genomics.actions.mappingreport;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.MappingReportParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.math.misc.Predicate;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMapping;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingTools;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.actions.QualityControlActionGroup;
import com.zalvevio.genomics.base.algo.mappingreport.MappingReportAlgo;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Action for creating a contig report
 * 
 */
@SuppressWarnings("Duplicates")
public class MappingReportAction extends RemoteAlgoAction implements AliasProvider {
    private static final long serialVersionUID = 1983550570560413018L;

    public static final String PLUGIN_GROUP = "free";

    /**
     * The alternative name under which the action can also be found; getAliases returns it.
     */
    private final static Collection<String> ALIASES = Collections.singleton("Create Detailed Mapping Report");

    public void initInner() {
        super.initInner();
        // Stored after the base initialisation, with P as the mnemonic key.
        this.putValue("MnemonicKey", new Integer(KeyEvent.VK_P));

    }

    protected void addToActionGroup()
    {
       this.manager.getActionManager().findActionGroup(QualityControlActionGroup.ID).addAction(this);
    }


    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select read mappings") {
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                // Only the first selected object is compared, which is enough because every
                // earlier addition passed the same test. For example, with one reference mapping
                // selected, a de novo candidate is refused with a warning.
                if (0 < currentSelectedObjects.length) {
                    boolean currentIsDeNovo = ((ReadMappingObject)currentSelectedObjects[0]).asSequenceMapping().isDeNovo();
                    boolean candidateIsDeNovo = ((ReadMappingObject)candidateObject).asSequenceMapping().isDeNovo();
                    if (currentIsDeNovo != candidateIsDeNovo) {
                        warningReceptor.showAddingWarning("Cannot mix reference mappings with de-novo results");
                        return false;
                    }
                }
                return super.canAddObject(currentSelectedObjects, candidateObject);
            }

            @Override
            public boolean verifySelection(ClcObject[] objs)
            {
                // At least one mapping must be selected.
                return 0 < objs.length;
            }
        };
    }

    protected String getHelpPropertyID() {
        return "create_contig_report";
    }

    public String getName() {
        return "QC for Read Mapping";
    }

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }

    public String getToolTip() {
        return "Create a report showing detailed statistics on the mapping of the reads.";
    }

    public int getPreferredMenuLocation() {
        return 3;
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/contigreport");
    }


    public boolean isInMenu() {
        return true;
    }


    public boolean isInToolBar() {
        return false;
    }

    public double getVersion() {
        return 1.0;
    }


    public String getClassKey() 
    {
        return PublicActionKeys.MAPPING_REPORT_ACTION_KEY;
    }
    

    /*
     * Returns a new instance of the Algo that does the mapping report work.
     */
    public Algo createAlgo()
    {
        return new MappingReportAlgo(getManager());
    }

    
    protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo)
    {
        // Starts from the standard entry with referred objects, then lets the parameters add the
        // details that depend on the mapping type.
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        MappingReportParameters p = new MappingReportParameters(algo.getParameters());
        // The type comes from the first input only, which holds for all inputs because the
        // restrictor keeps the selection uniform.
        boolean isDeNovo = ((ReadMappingObject)algo.getInputObjectsIterator().next()).asSequenceMapping().isDeNovo();
        p.enrichHistoryEntry(entry, isDeNovo);
        return entry;
    }

    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep)
    {
        WizardFacade facade = WizardFacade.getInstance();
        WizardContentsFactory wcf = facade.getWizardContentsFactory();
        WizardBuilder builder = facade.createWizardBuilder(parameters, nextStep, new String[0]);
        // A new step is prepended ahead of nextStep, and builder.getFirstStep at the end returns
        // the start of that chain.
        WizardStepBuilder step = builder.prependStep("de-novo grouping", "Set contig grouping");


        WizardGroupBuilder group = step.appendGroup("De-novo assembly contig grouping");
        MappingReportParameters p = new MappingReportParameters(parameters);

        // Decides from the first selected object, which stands for the whole selection since the
        // restrictor keeps it uniform.
        Predicate<ClcObject[]> isDeNovo = new Predicate<ClcObject[]>() {
            @Override
            public boolean isSatisfiedBy(ClcObject[] input) {
                return ((ReadMappingObject)input[0]).asSequenceMapping().isDeNovo();
            }
        };
        // Widgets built with this derived state are enabled only while the predicate holds, so the
        // thresholds can be edited only for de novo input.
        WizardState state = step.getState().enabledWhen(isDeNovo);
        group.appendWidget(wcf.widget(state, p.longContigsThreshold));
        group.appendWidget(wcf.widget(state, p.shortContigsThreshold));
        group.appendUnrelated();
        // The label text comes from the source below, and the two threshold keys are passed with
        // it so the counts follow edits to either value.
        group.appendWidget(
                wcf.labels(state).
                        dynamic(new Source<String>() {
                            // Caches the last selection and its reference lengths, so the lengths
                            // are read again only when the set of selected objects changes.
                            private Set<ClcObject> inputs;
                            private int[] referenceLengths;

                            @Override
                            public String get() {
                                // Until the selection is known, a fixed text is shown, which also
                                // keeps getReadMapping from returning null further down.
                                if (! state.getStepModel().knowsSelectedObjects()) {
                                    return "Contig counts: unknown";
                                }

                                ClcObject[] input = state.getStepModel().getSelectedObjects();
                                // The selection is compared as a set, so the same objects in a
                                // different order do not trigger a reload.
                                Set<ClcObject> inputs = new HashSet<ClcObject>(Arrays.asList(input));
                                if (! inputs.equals(this.inputs)) {
                                    this.inputs = inputs;

                                    ReadMapping readMapping = getReadMapping(state);
                                    // One length is stored per reference sequence of the mapping,
                                    // indexed as in getChromosome.
                                    referenceLengths = new int[readMapping.size()];
                                    for (int i = 0; i < referenceLengths.length; i++) {
                                        referenceLengths[i] = readMapping.getChromosome(i).getLength();
                                    }
                                }

                                int longContigsThreshold = p.longContigsThreshold.get();
                                int shortContigsThreshold = p.shortContigsThreshold.get();
                                int longContigCount = 0;
                                int shortContigCount = 0;
                                // A length can count in both classes or in neither. With short 500
                                // and long 2000, the lengths 300, 1000 and 2500 give one short and
                                // one long contig. With both thresholds at 1000, a length of 1000
                                // counts as both.
                                for (int length : referenceLengths) {
                                    if (length <= shortContigsThreshold) {
                                        shortContigCount++;
                                    }
                                    if (longContigsThreshold <= length) {
                                        longContigCount++;
                                    }
                                }
                                return String.format("Long contig count: %,d. Short contig count: %,d", longContigCount, shortContigCount);
                            }
                        }, p.longContigsThreshold, p.shortContigsThreshold)
        );
        // A short threshold above the long one is rejected, while equal values are allowed.
        group.addConstraint(wcf.constraints(state).lessThanOrEqual(p.shortContigsThreshold, p.longContigsThreshold));

        return builder.getFirstStep();
    }

    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
    {

        WizardFacade facade = WizardFacade.getInstance();
        WizardContentsFactory wcf = facade.getWizardContentsFactory();
        WizardSaveStepBuilder builder = facade.createSaveStepBuilder(parameters, new String[0]);
        final WizardState state = builder.getState();
        final MappingReportParameters p = new MappingReportParameters(parameters);

        // The label is tied to the per-reference table key and shows how large the selected
        // mapping is before the user decides on that table.
        builder.appendWidget(
                wcf.labels(state).
                        dynamic(new Source<String>() {
                            @Override
                            public String get() {
                                if (! state.getStepModel().knowsSelectedObjects()) {
                                    return "Mapping count: unknown";
                                }
                                // This size is the same count the first step uses as its number of
                                // reference sequences; %,d adds grouping separators, as in 12,345.
                                return String.format("Mapping count: %,d", getReadMapping(state).size());
                            }
                        }, p.createPerReferenceTable)
        );

        builder.appendWidget(wcf.widget(state, p.createPerReferenceTable));
        return builder.finish();
    }

    /**
     * Returns null while no selection is known, so callers check knowsSelectedObjects before using
     * the result.
     */
    private ReadMapping getReadMapping(WizardState state) {
        if ( ! state.getStepModel().knowsSelectedObjects()) {
            return null;
        }
        // The whole selection is converted into a single ReadMapping view.
        return ReadMappingTools.asReadMapping(state.getStepModel().getSelectedObjects());
    }

}
