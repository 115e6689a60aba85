/*
 * Defines a workbench action that runs TrackedDuplicateMappedReadsRemovalAlgo on read tracks
 * (MatchTrack) from the variation detection group. getFirstStep prepends one wizard step with a
 * single group holding the threshold widget. getAlgoSaveWizardStepModel builds the save step
 * through the shared OUTPUT_OPTIONS_APPENDER, which adds the saveDuplicates and createReport
 * widgets. Each widget is bound by wrapping the wizard state's parameters in
 * DuplicateMappedReadsRemovalParameters. The widgets therefore edit the parameters the algorithm
 * later receives.
 */
package com.zalvevio.plugins.duplicatemappedreadsremoval;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.help.HelpUser;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public class TrackedDuplicateMappedReadsRemovalAction extends RemoteAlgoAction implements HelpUser {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep, new String[0]);
        // prependStep puts this step ahead of the steps that lead to nextStep, so
        // builder.getFirstStep returns it.
        WizardStepBuilder stepBuilder = builder.prependStep("duplicate_read_removal", "Select parameters for duplicate removal");
        createWizardStep(stepBuilder, wcf);
        return builder.getFirstStep();
    }

    private void createWizardStep(WizardStepBuilder builder, WizardContentsFactory wcf) {
        WizardState state = builder.getState();
        // The parameters are read from the step's WizardState so the threshold widget edits the
        // wizard's own parameter object.
        DuplicateMappedReadsRemovalParameters p = new DuplicateMappedReadsRemovalParameters(state.getParameters());
        WizardGroupBuilder groupBuilder = builder.appendGroup("Stringency for merging reads with sequencing errors");
        groupBuilder.appendWidget(wcf.widget(state, (Key) p.threshold));
    }


    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/remove_duplicates");
    }

    /**
     * The tooltip is given as HTML paragraphs, with one paragraph per array element.
     */
    public String[] getToolTipHtmlParagraphs() {
        return new String[] { "Will remove duplicate reads due to amplification processes prior to sequencing. This tool runs on mapped data." };
    }

	public int getPreferredMenuLocation() {
		return 50;
	}


    public String getClassKey() {
        return "duplicate_mapped_reads_removal";
    }

    protected void addToActionGroup() {
        // The variation detection group must already be registered, because the result of
        // findActionGroup is used without a null check.
        getManager().getActionManager().findActionGroup(PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY).addAction(this);
    }

    public Algo createAlgo() {
        return new TrackedDuplicateMappedReadsRemovalAlgo(getManager());
    }

    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Only MatchTrack objects pass this restrictor, and no add constraint is set on it.
        return new MultiSelectClassRestrictor(new Class[]{MatchTrack.class}, "Select read track");
    }

    protected String getHelpPropertyID() {
        return "Remove_Duplicate_Mapped_Reads";
    }

    public String getName() {
        return "Remove Duplicate Mapped Reads";
    }
    
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
    {
    	WizardFacade wf  = WizardFacade.getInstance();
    	WizardSaveStepBuilder builder = wf.createSaveStepBuilder(parameters, new String[0]);
    	// The appender gets the save builder's own state, so the output option widgets bind to the
    	// same parameters as the rest of the save step.
    	builder.append(OUTPUT_OPTIONS_APPENDER, builder.getState(),wf.getWizardContentsFactory());
    	return builder.finish();
    }


    /**
     * A single static instance is shared by every action instance; it holds no state and reads the
     * parameters from the state passed to each append call.
     */
    static final WizardGroupAppender OUTPUT_OPTIONS_APPENDER = new WizardGroupAppender() 
    {
        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf) 
        {
            DuplicateMappedReadsRemovalParameters p = new DuplicateMappedReadsRemovalParameters(state.getParameters());
            builder.appendWidget(wcf.widget(state, (Key) p.saveDuplicates));
            builder.appendWidget(wcf.widget(state, (Key) p.createReport));
        }
    };

}
