/*
 * Adds expression track import to the workbench as a remote algorithm action. It places itself in
 * the RNA-Seq importer group, creates an ExpressionTrackImportAlgo when run, and builds its wizard
 * pages from ExpressionTrackImportParameters wrapped around the framework-supplied parameters.
 */
package com.zalvevio.genomics.actions.expression;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.expression.ExpressionTrackImportAlgo;
import com.zalvevio.genomics.base.algo.expression.ExpressionTrackImportParameters;

public class ExpressionTrackImportAlgoAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1;

    public static final String PLUGIN_GROUP = "genomics";
    /**
     * Identifier that getClassKey returns for this action.
     */
    public static final String CLASS_KEY = "import_expression_data";
    public static final int PREFERRED_LOCATION = 2;
    /**
     * Group key used by addToActionGroup; addAction is called directly on the lookup result, so
     * the group must already exist when the action is added.
     */
    public static final String ACTION_GROUP_CLASS_KEY = "rnaseq_importer";

    public String getClassKey() {
        return CLASS_KEY;
    }

    // adds this action to the RNA-Seq importer group
    protected void addToActionGroup() {
        manager.getActionManager().findActionGroup(ACTION_GROUP_CLASS_KEY).addAction(this);
    }

    public Algo createAlgo() {
        return new ExpressionTrackImportAlgo(this.getManager());
    }

    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/rnaseqtrack");
    }

    public String getHelpID() {
        return super.getHelpID();
    }


    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return null;
    }

    public String getName() {
        return "Import Expression Data";
    }

    public String getToolTip() {
        return "Import one or more expression tracks from Excel/csv";
    }

    /**
     * Wraps the generic parameters in the import-specific view, then lets the wizard facade build
     * the default parameter pages from its key objects, validated by a key checker bound to the
     * manager, with nextStep following them.
     */
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        ExpressionTrackImportParameters params = new ExpressionTrackImportParameters(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(params.createKeyChecker(this.getManager()), params.getKeyObjects(), nextStep);
    }

    /**
     * Returns the same value as PREFERRED_LOCATION, the action's position within its menu group.
     */
    public int getPreferredMenuLocation() {
        return 2;
    }
}
