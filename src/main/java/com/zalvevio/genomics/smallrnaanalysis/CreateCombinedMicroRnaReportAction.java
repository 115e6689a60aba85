/*
 * Registers a remotely run GUI action that feeds any number of selected Report objects to
 * CreateCombinedMicroRnaReportAlgo and files itself in the miRNA-seq action group. The framework
 * calls createAlgo to get the algorithm and createRestrictor to limit what the user may pick. It
 * calls getFirstStep to build the wizard's parameter pages from the keys of
 * CreateCombinedMicroRnaReportParameters, which are chained in front of the supplied next step.
 */
package com.zalvevio.genomics.smallrnaanalysis;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.smallrnaanalysis.CreateCombinedMicroRnaReportAlgo;
import com.zalvevio.genomics.base.algo.smallrnaanalysis.CreateCombinedMicroRnaReportParameters;

/**
 * GUI action for Create Combined MicroRNA Report
 */
public class CreateCombinedMicroRnaReportAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey() {
        return "create_combined_mirna_report";
    }

    @Override
    protected void addToActionGroup() {
        // Uses the public key directly rather than MicroRnaActionGroup.ID, but the two hold the
        // same value, so this action lands in the same submenu as the other miRNA actions.
        getManager().getActionManager().findActionGroup(PublicActionGroupKeys.MIRNA_SEQ_ACTIONGROUP_KEY).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        return new CreateCombinedMicroRnaReportAlgo(getManager());
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Only Report instances pass. No done or add constraint is attached here, unlike the
        // quantify action, which requires at least one element.
        return new MultiSelectClassRestrictor(new Class[]{Report.class}, "Select reports");
    }

    @Override
    public String getName() {
        return "Create Combined miRNA Report";
    }

    @Override
    public String[] getToolTipHtmlParagraphs() {
        return new String[]{"Summarize and combine reports generated for multiple small RNA samples."};
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/create_combined_mirna_report");
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        CreateCombinedMicroRnaReportParameters p = new CreateCombinedMicroRnaReportParameters(parameters);
        // The pages are generated from the parameter keys and validated by the key checker built
        // from the same parameter object; the generated chain ends at nextStep.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    public int getPreferredMenuLocation() {
        return 3;
    }

    @Override
    public String getHelpID() {
        return "Create_Combined_miRNA_Report";
    }

    /**
     * Holds the same value that getPreferredMenuLocation returns, so a change to one should be
     * matched in the other.
     */
    public static final int PREFERRED_LOCATION = 3;
}
