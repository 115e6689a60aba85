/*
 * Defines a remote tool action that runs StructuralVariantDetectionAlgo on selected read mappings.
 * The settings pages come from the interpreter's key list through the framework's default
 * parameter steps, not from hand-built widgets. The save step offers four output checkboxes
 * (report, breakpoints, indels and structural variants) and needs at least one of them checked.
 * Selection rules match the coverage action: only read mappings, and never a mix of cluster-based
 * and standalone ones.
 */
package com.zalvevio.genomics.actions.structuralvariation;

import com.zalvevio.api.base.algo.structuralvariation.algo.StructuralVariantDetectionAlgo;
import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.clc.migration.NoMigration;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.AssemblySequenceCluster;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ClusterBasedReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.SequenceClusterList;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.help.HelpUser;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.structuralvariation.StructuralVariantDetectionInterpreter;
import com.zalvevio.genomics.actions.combinedvariantcaller.CombinedVariantActionGroup;

import java.util.List;

public class StructuralVariantDetectionAction extends RemoteAlgoAction implements HelpUser {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "free";
    public static final String ID = "StructuralVariantDetection_beta";
    public static final String MAPPING_MIX_MESSAGE = "Cannot mix tracks and standalone read mapping object";
    /**
     * Menu position returned by getPreferredMenuLocation.
     */
    public static final int PREFERRED_MENU_LOCATION = 71;

    static {
        // Runs once when the class is initialized, before any instance exists, and registers under
        // "structural_variant_detection" a NoMigration from 1.2 to 1.3 with the message explaining
        // why the parameters cannot be updated.
        MigrationRegistry.registerMigration("structural_variant_detection", (Migration) new NoMigration(1.2, 1.3, "The definition of the Structural Variant Detection algo has changed and can not be updated."));
    }

    @Override
    public String getClassKey() {
        return ID;
    }

    /**
     * Sizes the output from the first selected object only, so at least one object must be
     * selected; a cluster list with 5 clusters gives 5, and anything else gives 1.
     */
    protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
        ClcObject object = selectedObjects[0];
        if (object instanceof SequenceClusterList) {
            SequenceClusterList contigTable = (SequenceClusterList) object;
            List<AssemblySequenceCluster> clusters = contigTable.getClusters();
            return clusters.size();
        } else {
            return 1;
        }
    }

    protected void addToActionGroup() {
        // Places this action in the combined variant group found by CLASS_KEY; that group must
        // exist when this runs.
        manager.getActionManager().findActionGroup(CombinedVariantActionGroup.CLASS_KEY).addAction(this);
    }

    protected ClcIcon createIcon() {
        return new DefaultClcIcon("structuralvariation/structural_variation_detection");
    }

    @Override
    public Algo createAlgo() {
        return new StructuralVariantDetectionAlgo(getManager());
    }

    protected String getHelpPropertyID() {
        return "StructuralVariation";
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        // The interpreter supplies both the key checker, which is built with the manager, and the
        // key objects, so the default steps validate and display exactly the interpreter's
        // parameters before continuing to nextStep.
        StructuralVariantDetectionInterpreter p = new StructuralVariantDetectionInterpreter(parameters);

        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }


    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters, new String[0]);

        WizardState state = builder.getState();
        // Built on the save builder's state parameters so the checkboxes and the constraint act on
        // the same values.
        StructuralVariantDetectionInterpreter p = new StructuralVariantDetectionInterpreter(state.getParameters());



        builder.appendWidget(wcf.checkBoxes(state).forKey(p.report));
        builder.appendWidget(wcf.checkBoxes(state).forKey(p.breakpoints));
        builder.appendWidget(wcf.checkBoxes(state).forKey(p.indel));
        builder.appendWidget(wcf.checkBoxes(state).forKey(p.structVariants));
        // Lists all four output flags, so turning every checkbox off fails the constraint and
        // blocks finishing; any one flag left on satisfies it.
        builder.addConstraint(wcf.constraints(state).atLeastOneSelected(new BooleanKey[]{p.report,p.breakpoints, p.indel, p.structVariants}));

        return builder.finish();
    }

    @Override
    public String getName() {
        return "InDels and Structural Variants";
    }


    public int getPreferredMenuLocation() {
        return PREFERRED_MENU_LOCATION;
    }

    public String getToolTip() {
        return "Identify structural variants such as insertions, deletions, inversions, translocations and tandem duplications in read mappings";
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // The class filter admits only ReadMappingObject; the override adds the uniform-kind rule.
        return new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select read mappings") {
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                // If the base class check rejects the candidate, the method returns at once and no
                // mixing warning is shown.
                if (!super.canAddObject(currentSelectedObjects, candidateObject))
                    return false;
                // The first pick is always accepted; each later candidate must match the first
                // object's cluster-based status, which keeps the whole selection uniform.
                if (0 < currentSelectedObjects.length) {
                    boolean firstIsCluster = currentSelectedObjects[0] instanceof ClusterBasedReadMappingObject;
                    boolean candiateIsCluster = candidateObject instanceof ClusterBasedReadMappingObject;
                    if (firstIsCluster != candiateIsCluster) {
                        warningReceptor.showAddingWarning(MAPPING_MIX_MESSAGE);
                        return false;
                    }

                }
                return true;
            }

            @Override
            public boolean verifySelection(ClcObject[] objs) {
                // Any non-null, non-empty selection is valid here, because mixing was already
                // blocked while objects were being added.
                return objs != null && objs.length>0;
            }
        };
    }

}
