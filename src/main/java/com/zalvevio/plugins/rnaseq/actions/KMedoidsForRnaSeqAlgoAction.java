/*
 * Offers k-medoids clustering of RNA-seq features as a remote algorithm action in the expression
 * plot group. createAlgo builds a new KMedoidsForRnaSeqAlgo per run, and the selection is limited
 * to at least two expression samples through the shared restrictor creator. The wizard steps come
 * from KMedoidsForRnaSeqParameters, and batch execution is turned off.
 */
package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.plugins.rnaseq.algo.KMedoidsForRnaSeqAlgo;
import com.zalvevio.plugins.rnaseq.algo.KMedoidsForRnaSeqParameters;

public class KMedoidsForRnaSeqAlgoAction extends RemoteAlgoAction
{

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "free";

    @Override
    public String getClassKey()
    {
        // The class key is a fixed literal that identifies this action; changing it changes how
        // the action is keyed.
        return "com.zalvevio.plugins.rnaseq.KMedoidsForRnaSeqAlgoAction";
    }

    @Override
    public double getVersion()
    {
        // Version 1.0 is reported by this override in place of the base class value.
        return 1.0;
    }

    @Override
    public String getHelpID()
    {
        return "Create_K_medoids_Clustering_RNA_Seq";
    }

    @Override
    public int getPreferredMenuLocation()
    {
        return 180;
    }

    @Override
    protected ClcIcon createIcon()
    {
        return new DefaultClcIcon("actions/k-means");
    }

    @Override
    protected void addToActionGroup()
    {
        ActionGroup g = this.manager.getActionManager().findActionGroup(PublicActionGroupKeys.EXP_PLOT_ACTIONGROUP_KEY);

        // When the expression plot group is not registered, the action is left out of any group
        // rather than failing.
        if (g != null)
        {
            g.addAction(this);
        }
    }

    @Override
    public String getToolTip()
    {
        return "Cluster features into k separate clusters";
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
        return new KMedoidsForRnaSeqAlgo(getManager());
    }

    // ### for GUI etc ###
    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
    {
        // Yields the two-sample expression data restrictor, in which candidates are checked by
        // ExpressionTrackTools before the class check.
        return getRestrictor(warningReceptor, 2);
    }

    @Override
    public String getName()
    {
        return "Create K-medoids Clustering for RNA-Seq";
    }

    private final MultiSelectClassRestrictor getRestrictor(final AlgoAction.WarningReceptor warningReceptor,
                                                           final int inputMinimum)
    {
        // createAtLeastTwo fixes the minimum at two samples and sends warnings to the given
        // receptor.
        return ExpressionDataMultiSelectClassRestrictorCreator.createAtLeastTwo(warningReceptor);
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep)
    {
        // Wraps the generic parameters so the default steps follow the k-medoids keys; nextStep
        // comes after them.
        KMedoidsForRnaSeqParameters p = new KMedoidsForRnaSeqParameters(parameters);
        WizardFacade facade = WizardFacade.getInstance();
        return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    // Running in batch mode is not supported.
    @Override
    protected boolean canDoBatchExecution()
    {
        // The result is a constant false, independent of the selection or the parameters.
        return false;
    }

}
