/*
 * Offers a clustered heat map of RNA-seq expression values as a remote algorithm action in the
 * expression plot group. createAlgo builds a new CreateHeatMapForRnaSeqAlgo per run, and the
 * selection is limited to at least two expression samples. Both the parameter wizard steps and the
 * save step are generated by WizardFacade. Each is built from its own
 * CreateHeatMapForRnaSeqParameters wrapper over the same AlgoParameters, so the two stay
 * consistent in key checker and key objects.
 */
package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.plugins.rnaseq.algo.CreateHeatMapForRnaSeqAlgo;
import com.zalvevio.plugins.rnaseq.algo.CreateHeatMapForRnaSeqParameters;

public class CreateHeatMapForRnaSeqAlgoAction extends RemoteAlgoAction
{

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "free";

    @Override
    public String getClassKey()
    {
        // The class key is a fixed literal that need not match this class's package; changing it
        // changes the key the action is identified by.
        return "com.zalvevio.main.actions.experiments.CreateHeatMapForRnaSeqAlgoAction";
    }

    @Override
    public String getHelpID()
    {
        return "Create_Heat_Map_RNA_Seq";
    }

    @Override
    public int getPreferredMenuLocation()
    {
        return 150;
    }

    @Override
    protected ClcIcon createIcon()
    {
        return new DefaultClcIcon("actions/sampleclustering");
    }

    @Override
    protected void addToActionGroup()
    {
        ActionGroup g = this.manager.getActionManager().findActionGroup(PublicActionGroupKeys.EXP_PLOT_ACTIONGROUP_KEY);

        // Registration is skipped quietly when the expression plot group is not found.
        if (g != null)
        {
            g.addAction(this);
        }
    }

    @Override
    protected boolean canSelectMetadataWhenNotInBatchMode()
    {
        // Only delegates to the superclass, keeping the inherited behaviour.
        return super.canSelectMetadataWhenNotInBatchMode();
    }

    @Override
    public Algo createAlgo()
    {
        return new CreateHeatMapForRnaSeqAlgo(getManager());
    }

    // ### for GUI etc ###
    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
    {
        // The result is the two-sample expression data restrictor built by
        // ExpressionDataMultiSelectClassRestrictorCreator.
        return getRestrictor(warningReceptor, 2);
    }

    @Override
    public String getName()
    {
        return "Create Heat Map for RNA-Seq";
    }

    @Override
    public String getToolTip()
    {
        return "Create a two dimensional heat map of expression values, with hierarchical clustering of samples and features";
    }

    private final MultiSelectClassRestrictor getRestrictor(final AlgoAction.WarningReceptor warningReceptor, final int inputMinimum)
    {
        // createAtLeastTwo fixes the minimum at two samples and routes warnings to the given
        // receptor.
        return ExpressionDataMultiSelectClassRestrictorCreator.createAtLeastTwo(warningReceptor);
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep)
    {
        // Wraps the generic parameters so the default steps follow this algorithm's keys; nextStep
        // is appended after them.
        CreateHeatMapForRnaSeqParameters p = new CreateHeatMapForRnaSeqParameters(parameters);
        WizardFacade facade = WizardFacade.getInstance();
        return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    public AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
    {
        // The save step uses a fresh wrapper over the same parameters, so its key checker and key
        // objects match the ones getFirstStep used.
        WizardFacade facade = WizardFacade.getInstance();
        CreateHeatMapForRnaSeqParameters p = new CreateHeatMapForRnaSeqParameters(parameters);
        return facade.createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }
}
