/*
 * Registers a workbench action that runs TargetRegionsStatisticsAlgo on a read mapping or a match
 * track. Its wizard steps are built by wrapping the incoming raw parameters in
 * TargetRegionsStatisticsParameters, and the action adds itself to the quality control action
 * group. A custom restrictor decides, one object at a time, whether a candidate may join the
 * current input selection, and shows a warning through the supplied receptor when it refuses.
 */
package com.zalvevio.plugins.trs.action;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.util.IterableTools;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingTools;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.parameter.TargetRegionsStatisticsParameters;
import com.zalvevio.genomics.actions.QualityControlActionGroup;
import com.zalvevio.plugins.trs.algo.TargetRegionsStatisticsAlgo;

import java.util.Collection;
import java.util.Collections;

public class TargetRegionsStatisticsAction extends RemoteAlgoAction implements AliasProvider {
    private static final long serialVersionUID = 1;
    public static final String PLUGIN_GROUP = "free";
    public static final String CLASS_KEY = "TrackedTargetRegionsStatisticsAction";
    /**
     * Collections.singleton gives an immutable set, so callers of getAliases cannot change the
     * shared alias list.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Create Statistics for Target Regions");

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel defaultFirstStep) {
        // The raw parameters get a fresh interpreter wrapper here and again in
        // getAlgoSaveWizardStepModel, so the parameter steps and the save step see the same key
        // objects and the same manager-bound key checker.
        AlgoParametersInterpreter p = new TargetRegionsStatisticsParameters(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), defaultFirstStep);
    }

    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        AlgoParametersInterpreter p = new TargetRegionsStatisticsParameters(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }

    @Override
    public String getClassKey() {
        return CLASS_KEY;
    }

    protected void addToActionGroup() {
        // Reads the inherited manager field directly, so the manager must already be set when this
        // runs.
        manager.getActionManager().findActionGroup(QualityControlActionGroup.ID).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        return new TargetRegionsStatisticsAlgo(getManager());
    }

    public int getPreferredMenuLocation() {
        return 1;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // The class list lets only ReadMappingObject and MatchTrack instances pass the base check.
        // Every later rule in canAddObject runs only after that check succeeds.
        return new MultiSelectClassRestrictor(new Class<?>[]{ReadMappingObject.class, MatchTrack.class}, "Select read mapping") {
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                boolean superRes = super.canAddObject(currentSelectedObjects, candidateObject);
                if (!superRes) {
                    return false;
                }
                
                // A track must be the only input. Selecting two tracks works like this: the first
                // is accepted because the selection is empty, and the second is rejected here
                // because one object is already selected.
                if (candidateObject instanceof Track && 0 < currentSelectedObjects.length) {
                    warningReceptor.showAddingWarning("Only a single track may be selected");
                    return false;
                }
                // Only index 0 needs checking, because the rule above keeps a track from ever
                // joining a non-empty selection. This case blocks adding, for example, a read
                // mapping after a track.
                if (0 < currentSelectedObjects.length && currentSelectedObjects[0] instanceof Track) {
                    warningReceptor.showAddingWarning("Only a single track may be selected");
                    return false;
                }
                
                // The current selection and the candidate are joined into one iterable, so the
                // whole prospective selection is checked at once.
                Iterable<ClcObject> selection = IterableTools.asIterable(currentSelectedObjects,
                        new ClcObject[]{candidateObject});
                // If the combined selection does not define a read mapping as a whole, the
                // candidate is refused, even though it passed the class check on its own.
                if (!ReadMappingTools.definesReadMapping(selection)) {
                    warningReceptor.showAddingWarning("Cannot mix reference mappings with de-novo results");
                    return false;
                }
                return true;
            }
        };
    }


    protected String getHelpPropertyID() {
        return "TargetRegionsStatisticsAction";
    }

    @Override
    public String getName() {
        return "QC for Targeted Sequencing";
    }

    public Collection<String> getAliases() {
        return ALIASES;
    }

    /**
     * Returns 0 whatever the parameters or the number of inputs.
     */
    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] inputObjects) {
        return 0;
    }

    public double getVersion() {
        return 1.0;
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/targeted_resequencing");
    }

    public String getToolTip() {
        return "Analyze reads from targeted resequencing data.";
    }

}
