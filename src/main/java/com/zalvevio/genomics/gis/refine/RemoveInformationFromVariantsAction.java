/*
 * Registers a remotely run action in the variant annotation group that removes information from
 * variants, carried out by RemoveInformationFromVariantsAlgo. The wizard has one step: an
 * anonymous FilterToolsStepModel shown through a RemoveInformationFromVariantsView. Input is
 * limited to a single variant track. The class does not implement AliasProvider, and menu location
 * and tooltip are not overridden, so those come from RemoteAlgoAction.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.genomics.base.gis.refine.impl.RemoveInformationFromVariantsAlgo;

public class RemoveInformationFromVariantsAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey() {
        // Literal key; any lookup by key must use this exact string.
        return "remove_information_from_variants_action";
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup(
                "com.zalvevio.api.genomics.gis.actions.VariantAnnotationActionGroup").addAction(this);
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/biomedical/remove_information_from_variants");
    }


    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters,
            ClcWizardStepModel nextStep) {

        // Anonymous FilterToolsStepModel over the given parameters; nextStep is passed through so
        // the wizard continues after this step.
        AlgoWizardStepModel model = new FilterToolsStepModel(parameters, nextStep) {
            @Override
            public String getUniqueStepID() {
                // Fixed step id, unlike NamesFilterAction, which derives its step id from its
                // class key.
                return "Remove Information Step";
            }

            @Override
            public String getShortDescription() {
                return "Remove information";
            }
        };
        // The view is built from the model and attached with setView before the model is returned,
        // so the step has its view when the wizard shows it.
        ClcWizardStepView view = new RemoveInformationFromVariantsView(model);
        model.setView(view);
        return model;
    }

    @Override
    public Algo createAlgo() {
        return new RemoveInformationFromVariantsAlgo(manager);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Limits the input selection to exactly one variant track.
        return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
    }

    @Override
    public String getName() {
        return "Remove Information from Variants";
    }

    @Override
    protected String getHelpPropertyID() {
        // The help key differs from the class key, so help lookup goes through this string.
        return "Remove_Information_from_Variants";
    }


}
