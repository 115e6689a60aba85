/*
 * Defines a remote tool action that runs CoverageAnalysisAlgo on selected read mappings and builds
 * the wizard the framework shows before the run. The settings step shows two widgets, minimum
 * length and p-value, and the save step shows two output checkboxes (report and coverage regions).
 * Each builder wraps its wizard state's parameters in a CoverageVariationDetectionInterpreter, so
 * the widgets edit the same AlgoParameters the algorithm later receives. The selection restrictor
 * accepts only read mappings and keeps them all of one kind: either all cluster-based or all
 * standalone.
 */
package com.zalvevio.genomics.actions.structuralvariation;

import com.zalvevio.api.base.algo.structuralvariation.algo.CoverageAnalysisAlgo;
import com.zalvevio.api.base.algo.structuralvariation.interpreter.CoverageVariationDetectionInterpreter;
import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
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
import com.zalvevio.genomics.actions.QualityControlActionGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CoverageAnalysisAction extends RemoteAlgoAction implements HelpUser, AliasProvider {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "free";
    /**
     * Key returned by getClassKey to identify this action; keep the string exactly as it is.
     */
    public static final String ID = "CoverageVariationetectionAction_beta";
    /**
     * Warning passed to the WarningReceptor when a candidate's cluster-based kind differs from the
     * first selected object.
     */
    public static final String MAPPING_MIX_MESSAGE = "Cannot mix tracks and standalone read mapping object";

    @Override
    public String getClassKey() {
        return ID;
    }

    /**
     * Reads only the first selected object, so an empty array throws here; a SequenceClusterList
     * with 3 clusters yields 3 outputs, and any other object yields 1.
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

    /**
     * The group is looked up by ID and used without a null check, so QualityControlActionGroup
     * must already be registered.
     */
    protected void addToActionGroup() {
        manager.getActionManager().findActionGroup(QualityControlActionGroup.ID).addAction(this);
    }

    protected ClcIcon createIcon() {
        return new DefaultClcIcon("structuralvariation/copy_number_variation");
    }

    @Override
    public Algo createAlgo() {
        return new CoverageAnalysisAlgo(getManager());
    }

    protected String getHelpPropertyID() {
        return "CoverageAnalysis";
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {

        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();

        // prependStep inserts the settings step before nextStep, so the builder's first step is
        // the new settings page followed by the caller's chain.
        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep, new String[0]);
        WizardStepBuilder
                wizardStepBuilder = builder.prependStep("CV_settings", "Select settings");

        createWizardStep(wizardStepBuilder, wcf);

        return builder.getFirstStep();
    }


    /**
     * Builds the interpreter from the step's own state parameters so widget edits land in that
     * state; the keys are cast to raw Key to fit the widget factory signature.
     */
    private void createWizardStep(WizardStepBuilder builder, WizardContentsFactory wcf) {

        WizardState state = builder.getState();
        CoverageVariationDetectionInterpreter interpreter = new CoverageVariationDetectionInterpreter(state.getParameters());
        WizardGroupBuilder coverageGroup = builder.appendGroup("Coverage analysis");
        coverageGroup.appendWidget(wcf.widget(state, (Key) interpreter.minLength));
        coverageGroup.appendWidget(wcf.widget(state, (Key) interpreter.pValue));
    }

    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {

        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters, new String[0]);

        WizardState state = builder.getState();
        CoverageVariationDetectionInterpreter p = new CoverageVariationDetectionInterpreter(state.getParameters());

        // Both checkboxes and the constraint read the same state; if both are left unchecked,
        // atLeastOneSelected fails and the wizard cannot be finished.
        builder.appendWidget(wcf.checkBoxes(state).forKey(p.report));
        builder.appendWidget(wcf.checkBoxes(state).forKey(p.coverageRegion));
        builder.addConstraint(wcf.constraints(state).atLeastOneSelected(new BooleanKey[]{p.report, p.coverageRegion}));

        return builder.finish();

    }

    @Override
    public String getName() {
        return "Whole Genome Coverage Analysis";
    }

    /**
     * Immutable single-element set, shared by every instance and returned as is.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Coverage Analysis");

    public Collection<String> getAliases() {
        return ALIASES;
    }

    public int getPreferredMenuLocation() {
        return 4;
    }


    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Only ReadMappingObject instances pass the class filter; the anonymous subclass adds the
        // rule against mixing kinds.
        return new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select read mappings") {

            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                // The class check runs first, so a rejected type returns false without showing the
                // mixing warning.
                if (!super.canAddObject(currentSelectedObjects, candidateObject))
                    return false;
                // Only the first selected object is compared, which is enough because every
                // earlier addition had to match it; for example, a first cluster-based mapping
                // plus a standalone candidate gives false and a warning.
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
                // Accepts any non-empty selection and does not recheck the mixing rule, which
                // canAddObject already enforces as objects are added.
                return objs != null && objs.length > 0;
            }

        };
    }

    public String getToolTip() {
        return "Identify regions in read mappings with unexpectedly low or high coverage";
    }
}
