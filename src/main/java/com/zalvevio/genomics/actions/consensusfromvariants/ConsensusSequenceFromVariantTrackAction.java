/*
 * Registers a menu action that creates a ConsensusSequenceFromVariantTrackAlgo and runs it through
 * a wizard. A restrictor limits the selection to VariantTrack objects, and the parameter pages and
 * the save step are both generated from the same parameter key set. Each wizard method wraps the
 * incoming AlgoParameters in a new ConsensusSequenceFromVariantTrackParameters, so the pages and
 * the save step share one key list and one kind of checker. The remaining methods return fixed
 * labels, an icon, the tooltip text, a help id and the menu position.
 */
package com.zalvevio.genomics.actions.consensusfromvariants;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.algorithm.selection.SelectionDoneConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.consensusfromvariants.ConsensusSequenceFromVariantTrackAlgo;
import com.zalvevio.genomics.base.algo.consensusfromvariants.ConsensusSequenceFromVariantTrackParameters;

import java.util.Collection;

public class ConsensusSequenceFromVariantTrackAction extends RemoteAlgoAction {

    public static final String PLUGIN_GROUP = "genomics";
    private static final long serialVersionUID = 1L;
    /**
     * Slot within the variation detection group, returned by getPreferredMenuLocation.
     */
    public static final int PREFERRED_MENU_LOCATION = 91;
    @Override
    public String getClassKey() {
        return "consensus_from_variants";
    }

    @Override
    protected void addToActionGroup() {
        // The action is placed under the group found by the public variation-detection key, not
        // under a group defined in this package.
        ActionGroup actionGroup = manager.getActionManager().findActionGroup(PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY );
        actionGroup.addAction( this );
    }


    @Override
    public Algo createAlgo() {
        return new ConsensusSequenceFromVariantTrackAlgo(getManager());
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Only VariantTrack objects can be picked, and allowDoneWhen with SINGLE_ELEMENT ties
        // finishing the selection to a one-element choice.
        return new MultiSelectClassRestrictor(new Class[]{VariantTrack.class}, "Select variant track")
                .allowDoneWhen(SelectionDoneConstraint.SINGLE_ELEMENT);
    }

    @Override
    public String getName() {
        return "Create Consensus Sequences from Variants";
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        // Wraps the raw parameters so that the key checker and the key list come from the typed
        // parameter class.
        ConsensusSequenceFromVariantTrackParameters p = new ConsensusSequenceFromVariantTrackParameters(parameters);
        KeyChecker checker = p.createKeyChecker(getManager());
        Collection<Key<?>> keys = p.getKeyObjects();
        // The generated parameter pages are chained in front of nextStep.
        return WizardFacade.getInstance().createDefaultParameterSteps(checker, keys, nextStep);
    }

    @Override
    public int getPreferredMenuLocation() {
        return PREFERRED_MENU_LOCATION;
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        // Uses the same wrapping as getFirstStep, so the save step is built from the same keys and
        // checker as the parameter pages.
        ConsensusSequenceFromVariantTrackParameters p = new ConsensusSequenceFromVariantTrackParameters(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/generate_con_from_variants");
    }

    public String[] getToolTipHtmlParagraphs() {
        // Each array element becomes a separate tooltip paragraph.
        return new String[] { "Create consensus sequences based on majority variants."
                , "Optionally mask out low coverage regions and noisy variants" };
    }

    @Override
    public String getHelpID() {
        return "Create_Consensus_Sequences_from_Variants";
    }
}
