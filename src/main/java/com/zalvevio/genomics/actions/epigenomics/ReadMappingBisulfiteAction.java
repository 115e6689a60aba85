/*
 * Adds bisulfite read mapping to the bisulfite sequencing menu and runs ReadMappingBisulfiteAlgo.
 * A static block registers a parameter migration under the action ID that also gives the
 * directionality parameter a workflow role. Input selection is delegated to the standard read
 * mapping action, fetched in initInner, so createRestrictor works only after initialisation. The
 * output count depends on the report and unmapped-read options and on the read groups of the
 * inputs. History entries are enriched with the bisulfite parameters and the input objects.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.base.util.CreateMap;
import com.zalvevio.api.base.util.IteratorTools;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.clc.migration.parameters.AddParameterMigration;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.actions.readmapping.ReadMappingActionFacade;
import com.zalvevio.genomics.base.bisulfitesequencing.algo.ReadMappingBisulfiteAlgo;
import com.zalvevio.genomics.base.bisulfitesequencing.algo.ReadMappingBisulfiteParameters;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReadMappingBisulfiteAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";
    /**
     * Serves both as the class key and as the ID the migration is registered under.
     */
    private static final String ID = "bisulfite_read_mapping";

    static {
        // Migrating from 1.2 to 1.3 gives the directionality parameter the end-user workflow role.
        MigrationRegistry.registerMigration(ID, new AddParameterMigration<AlgoParameters, AlgoParameters>(1.2, 1.3, new AlgoParameters(), CreateMap.<String, AlgoParameters>of()) {
            @Override
            public boolean doMigrate(final AlgoParameters params, final Target<String> errors) {
                // Wraps the stored parameters so the directionality key can be turned into its
                // unique form.
                ReadMappingBisulfiteParameters parameters = new ReadMappingBisulfiteParameters(params);
                // The role map is taken from element, changed, and written back before the
                // inherited migration runs; the value of super.doMigrate is what this method
                // returns.
                Map<String, WorkflowRole> parametersByRole = element.getParametersByRole();
                parametersByRole.put(parameters.getUniqueKey(parameters.directionality.getKey()), WorkflowRole.ENDUSER);
                element.setParametersByRole(parametersByRole);
                return super.doMigrate(params, errors);
            }
        });
    }

    @Override
    public final boolean isInMenu() {
        return true;
    }

    @Override
    public final boolean isInToolBar() {
        return false;
    }

    /**
     * Null until initInner runs; createRestrictor dereferences it.
     */
    private AlgoAction origAction;

    @Override
    protected void initInner() {
        // Inherited initialisation runs before the read mapping action is looked up.
        super.initInner();
        origAction = ReadMappingActionFacade.getInstance().getReadMappingAction();
    }

    @Override
    protected void addToActionGroup() {
        this.getManager().getActionManager().findActionGroup(PublicActionGroupKeys.BISULFITE_SEQUENCING_ACTIONGROUP_KEY).addAction(this);
    }

    @Override
    public int getPreferredMenuLocation() {
        return 0;
    }

    @Override
    public Algo createAlgo() {
        return new ReadMappingBisulfiteAlgo(this.getManager());
    }

    @Override
    public String getHelpID() {
        return "Map_Bisulfite_Reads_Reference";
    }

    @Override
    public String getName() {
        return "Map Bisulfite Reads to Reference";
    }

    @Override
    public double getVersion() {
        return 0.1;
    }

    @Override
    public String getClassKey() {
        return ID;
    }

    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/map_bisulfite_reads_to_reference");
    }

    @Override
    protected int getOutputObjectsCount(final AlgoParameters parameters, final ClcObject[] selectedObjects) {
        // Read through the general read mapping interpreter, so only the shared report and
        // unmapped options count here.
        ReadMappingParameters p = new ReadMappingParameters(parameters);
        // One output is always the read mapping itself; the report adds one more.
        int result = 1;
        if (p.createReport.get()) {
            result++;
        }
        if (p.collectUnmapped.get()) {
            // Mapped and unmapped has the same read group
            Set<ReadGroup> singleReadGroups = new HashSet<ReadGroup>();
            Set<ReadGroup> pairedReadGroups = new HashSet<ReadGroup>();
            // Paired lists go into both sets, so each paired read group gets two unmapped outputs.
            // Example: two single-end lists in group A and one paired list in group B with the
            // report on give 1 + 1 + 2 + 1 = 5 outputs.
            for (ClcObject o : selectedObjects) {
                if (o instanceof SequenceList) {
                    ReadGroup readGroup = ((SequenceList)o).getReadGroup();
                    singleReadGroups.add(readGroup);
                    if (PairedSequenceListTools.isPairedSequenceList(o)) {
                        pairedReadGroups.add(readGroup);
                    }
                } else {
                    singleReadGroups.add(null);  // Objects without a read group share one output
                }
            }
            // Duplicates collapse in the sets, so lists sharing a read group add only once.
            result += singleReadGroups.size() + pairedReadGroups.size();
        }
        return result;
    }

    @Override
    protected final HistoryEntry getLogHistoryEntry(final AlgoLog algoLog, final Algo algo) {
        // Starts from an entry that refers to the objects the algorithm used, then adds the
        // bisulfite parameter details.
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        ReadMappingBisulfiteParameters p = new ReadMappingBisulfiteParameters(algo.getParameters());
        // The input iterator is copied into a list before enrichment.
        p.enrichHistoryEntry(entry, IteratorTools.getList(algo.getInputObjectsIterator()), this.getManager());
        return entry;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {

        // Uses the standard read mapping action's selection rules unchanged.
        return origAction.createRestrictor(warningReceptor);

    }

    @Override
    public ClcWizardStepModel getFirstStep(final AlgoParameters parameters, final ClcWizardStepModel nextStep) {

        // Bisulfite-specific parameters supply both the key checker and the keys that shape the
        // wizard pages.
        ReadMappingBisulfiteParameters p = new ReadMappingBisulfiteParameters(parameters);

        // The generated parameter pages lead on to nextStep.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }


    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(final AlgoParameters parameters) {
        // The same interpreter as in getFirstStep gives the save step matching keys.
        ReadMappingBisulfiteParameters p = new ReadMappingBisulfiteParameters(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }
}
