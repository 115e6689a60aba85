/*
 * Offers expression browser creation as a remote algorithm action inside the RNA-seq action group.
 * For each run the framework gets a new CreateExpressionBrowserAlgo from createAlgo. It limits the
 * selection to at least two expression samples through the shared restrictor creator and builds
 * the wizard from CreateExpressionBrowserParameters. The tooltip, help ID, icon and menu position
 * are fixed values.
 */
package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.plugins.rnaseq.algo.CreateExpressionBrowserAlgo;
import com.zalvevio.plugins.rnaseq.algo.CreateExpressionBrowserParameters;

public final class CreateExpressionBrowserAlgoAction extends RemoteAlgoAction
{
    public static final String PLUGIN_GROUP = "genomics";
    private static final long serialVersionUID = 1L;

    @Override
    public double getVersion()
    {
        // Version 1.1 is reported by this override in place of whatever the base class supplies.
        return 1.1;
    }

    @Override
    public String getClassKey()
    {
        return "create_expression_browser";
    }

    @Override
    public String getName()
    {
        return "Create Expression Browser";
    }

    @Override
    public String[] getToolTipHtmlParagraphs()
    {
        // A new one-element array is returned on each call, so a caller that changes it cannot
        // change what later calls return.
        return new String[]{
            "Create an Expression Browser. An Expression Browser allows expression values, statistical comparisons, and gene annotations to be viewed together."
        };
    }

    @Override
    public int getPreferredMenuLocation()
    {
        return 155;
    }

    @Override
    protected void addToActionGroup()
    {
        // Uses the inherited manager field directly; the other methods here reach the same manager
        // through getManager().
        final ActionGroup g
            = this.manager.getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ACTIONGROUP_KEY);
        // If the RNA-seq group is missing, the action is not registered anywhere and no exception
        // is thrown.
        if (g != null)
            g.addAction(this);
    }

    @Override
    public String getHelpID()
    {
        return "Create_Expression_Browser";
    }

    @Override
    public Algo createAlgo()
    {
        return new CreateExpressionBrowserAlgo(this.manager);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor)
    {
        // The selection must hold at least two ExpressionData objects, and each candidate is first
        // checked by ExpressionTrackTools, which may report through warningReceptor.
        return ExpressionDataMultiSelectClassRestrictorCreator.createAtLeastTwo(warningReceptor);
    }

    @Override
    protected boolean canSelectMetadataWhenNotInBatchMode()
    {
        // Only delegates to the superclass, so the behaviour is the inherited default.
        return super.canSelectMetadataWhenNotInBatchMode();
    }

    @Override
    protected ClcIcon createIcon()
    {
        return new DefaultClcIcon("actions/create_expression_experiment");
    }

    @Override
    public ClcWizardStepModel getFirstStep(final AlgoParameters parameters, final ClcWizardStepModel nextStep)
    {
        // The parameter wrapper supplies both the key checker, built against the manager, and the
        // key objects that the default steps are generated from; nextStep follows them.
        final CreateExpressionBrowserParameters params = new CreateExpressionBrowserParameters(parameters);

        final WizardFacade facade = WizardFacade.getInstance();

        return facade
            .createDefaultParameterSteps(params.createKeyChecker(getManager()), params.getKeyObjects(), nextStep);
    }
}
