/*
 * Adds a track menu action that creates tracks from gene expression samples or whole experiments.
 * The restrictor accepts the classes in CreateTrackFromExperimentalSampleAlgo.SAMPLE_TYPES plus
 * Experiment. An experiment is refused if any of its samples is not one of those types. The single
 * wizard step asks for a gene track, limited by GENE_TRACK_SPEC, and the step cannot be passed
 * without one. Help is found through the HelpUser set name and help ID, and the history entry
 * comes from the algorithm that createAlgo made.
 */
package com.zalvevio.genomics.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.util.ClassTools;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackSpecRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.help.HelpUser;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.main.base.data.experiment.Experiment;
import com.zalvevio.api.main.base.data.experiment.ExperimentalSample;
import com.zalvevio.genomics.base.gis.imports.clcobject.CreateTrackFromExperimentalSampleAlgo;
import com.zalvevio.genomics.base.gis.imports.clcobject.CreateTrackFromExperimentalSampleParameters;

public class CreateExpressionTrackAction extends RemoteAlgoAction implements HelpUser {
	public static final String PLUGIN_GROUP = "genomics";
	private static final long serialVersionUID = 1;

	/**
	 * Together with getHelpID, names the help set and topic for this action through HelpUser.
	 */
	public String getHelpSetName() {
		return "GenomicsGatewayHelp";
	}

	public String getHelpID() {
		return "Using_existing_sample_create_expression_track";
	}

	@Override
	protected String getHelpPropertyID() {
		// Returns null; this action's help is named through getHelpSetName and getHelpID.
		return null;
	}

	@Override
	public String getName() {
		return "Create Track from Expression Sample";
	}

	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/rnaseq");
	}

	public int getPreferredMenuLocation() {
		return 10;
	}

	@Override
	public String getClassKey() {
		return "com.zalvevio.genomics.gis.imports.clcobject.CreateExpressionTrackAction";
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup(PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new CreateTrackFromExperimentalSampleAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// One extra slot is kept for Experiment: with two sample types the array has three
		// entries, toArray fills slots 0 and 1, and slot 2 is then set to Experiment.class.
		Class<?>[] classes = new Class[CreateTrackFromExperimentalSampleAlgo.SAMPLE_TYPES.size()+1];
		CreateTrackFromExperimentalSampleAlgo.SAMPLE_TYPES.toArray(classes);
		// This must come after toArray, which sets the slot just after the copied elements to null
		// when the array is larger than the collection.
		classes[classes.length-1] = Experiment.class;
		return new MultiSelectClassRestrictor(classes,
                "Select gene expression samples or experiments") {
			@Override
			public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
				if (!super.canAddObject(currentSelectedObjects, candidateObject)) {
					return false;
				}
				// Samples are accepted by the class check alone; an experiment also needs every
				// sample to be an allowed type, so an experiment with no samples passes.
				if (candidateObject instanceof Experiment) {
					for (ExperimentalSample sample: ((Experiment)candidateObject).getSamples()) {
						if (!ClassTools.isInstanceOfAny(sample, CreateTrackFromExperimentalSampleAlgo.SAMPLE_TYPES)) {
							return false;
						}
					}
				}
				return true;
			}
		};
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		WizardFacade facade = WizardFacade.getInstance();
		WizardContentsFactory wcf = facade.getWizardContentsFactory();
		WizardBuilder builder = facade.createWizardBuilder(defaultAlgoParameters, nextStep);
		CreateTrackFromExperimentalSampleParameters p = new CreateTrackFromExperimentalSampleParameters(defaultAlgoParameters);

		WizardStepBuilder stepBuilder = builder.prependStep("gene", "Select gene track");
		WizardGroupBuilder groupBuilder = stepBuilder.appendGroup("Gene track");
		// The gene key is filled from a browser that offers only tracks matching GENE_TRACK_SPEC.
		groupBuilder.appendWidget(wcf.browsers(stepBuilder.getState()).restricted(p.geneKey, new MultiSelectTrackSpecRestrictor(CreateTrackFromExperimentalSampleAlgo.GENE_TRACK_SPEC, null)));
		// The mandatory constraint keeps the wizard from moving on until a gene track is chosen.
		groupBuilder.addConstraint(wcf.constraints(stepBuilder.getState()).mandatory(p.geneKey));

		return builder.getFirstStep();
	}

	protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
		// The cast depends on createAlgo returning CreateTrackFromExperimentalSampleAlgo; any
		// other Algo would throw ClassCastException.
		return ((CreateTrackFromExperimentalSampleAlgo)algo).getHistoryEntry(algoLog);
	}
}
