package com.zalvevio.genomics.action.annotatewithnearbyinfo;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.annotatewithnearbyinfo.AnnotateWithNearbyInformationAlgo;
import com.zalvevio.genomics.base.algo.annotatewithnearbyinfo.AnnotateWithNearbyInformationParameters;

/**
 * Action class for the AnnotateWithNearbyInformationAlgo
 */
public class AnnotateWithNearbyInformationAction extends RemoteAlgoAction {
    /**
     * Each call builds a fresh algo, so the action itself holds no algorithm state between runs.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Class key
     */
    public static final String CLASSKEY = "annotate-nearby-genes";

    /**
     * Plugin group.
     *
     */
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Gets the unique key
     *
     * @return the unique key
     */
    public String getClassKey() {
          // A fixed identifier, separate from the text returned by getName(), so the displayed
          // name can change without changing this key.
          return CLASSKEY;
       }

    @Override
    protected void addToActionGroup()
    {
        // Registers under the refine group, which is looked up by its full key string written here
        // rather than through a shared constant.
        getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.RefineActionGroup").addAction(this);
    }
    
    /**
     * Gets the help ID
     *
     * @return the help ID
     */
    public String getHelpID() {
       return "Annotate_with_Nearby_Information";
    }

    /**
     * Creates and returns a new AnnotateWithNearbyInformationAlgo object
     *
     * @return the new AnnotateWithNearbyInformationAlgo object
     */
    public Algo createAlgo() {
       // A new algo instance is created on every call from the manager field.
       return new AnnotateWithNearbyInformationAlgo(manager);
    }

    /**
     * Gets the name of the action
     *
     * @return the name
     */
    public String getName() {
       return "Annotate with Nearby Information";
    }

    /**
     * Gets the tooltip
     *
     * @return the tooltip
     */
    public String getToolTip() {
       return "Add nearby gene information to an annotation track";
    }

    /**
     * Gets the version of the action
     *
     * @return the version
     */
    public double getVersion() {
       return 2.0;
    }

    /**
     * Gets the preferred menu location
     *
     * @return the preferred menu location
     */
    public int getPreferredMenuLocation() {
       return 20;
    }

    /**
     * Creates an icon
     *
     * @return the icon
     */
    public ClcIcon createIcon() {
       return new DefaultClcIcon("actions/annotate_with_nearby_info");
    }

    /**
     * Creates a restrictor
     *
     * @param wr the Warning Receptor
     * @return the restrictor
     */
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor wr) {
       // Only FeatureTrack objects are accepted, and SINGLE_ELEMENT limits the selection to one of
       // them, which matches the "Select one annotation track" text.
       return new MultiSelectClassRestrictor(new Class[]{FeatureTrack.class}, "Select one annotation track").allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
    }

    /**
     * Gets the first step
     *
     * @param params the parameters
     * @param nextStep the next step
     * @return the first step
     */
    public ClcWizardStepModel getFirstStep(AlgoParameters params, ClcWizardStepModel nextStep) {
       // The generic params are wrapped in the typed parameters class to obtain its key checker
       // and key objects; the generated step chain ends in nextStep.
       AnnotateWithNearbyInformationParameters parameters = new AnnotateWithNearbyInformationParameters(params);
       return WizardFacade.getInstance().createDefaultParameterSteps(parameters.createKeyChecker(getManager()), parameters.getKeyObjects(), nextStep);
    }

    /**
     * Gets the algo save wizard step model
     *
     * @param params the parameters
     * @return the algo save wizard step model
     */
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters params) {
       // Uses the same key checker and key objects as getFirstStep, so the save step covers the
       // same parameter keys as the input steps.
       AnnotateWithNearbyInformationParameters parameters = new AnnotateWithNearbyInformationParameters(params);
       return WizardFacade.getInstance().createDefaultSaveStepModel(parameters.createKeyChecker(getManager()), parameters.getKeyObjects());
    }
}
