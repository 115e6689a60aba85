/*
 * Registers a remote algorithm action in the utility tools group that runs
 * MergeOverlappingPairsAlgo on paired nucleotide sequence lists. Its wizard adds an
 * alignment-scores step before the caller's next step, and a save step with a report checkbox.
 * Both steps write their settings into AlgoParameters through MergeOverlappingPairsInterpreter
 * keys. The restrictor decides which objects may be selected, and getOutputObjectsCount tells the
 * framework how many results to expect from a selection.
 */
package com.zalvevio.genomics.actions.mergeoverlappingpairs;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.MergeOverlappingPairsInterpreter;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.mergeoverlapping.MergeOverlappingPairsAlgo;

public class MergeOverlappingPairsAction extends RemoteAlgoAction
{

	private static final long serialVersionUID = -1935887515988432223L;
	public static final String PLUGIN_GROUP = "genomics";
	private static final String CLASS_ID = "com.zalvevio.genomics.actions.mergeoverlappingpairs.MergeOverlappingPairsAction";

	@Override
	public String getClassKey() 
	{
		return CLASS_ID;
	}
	
	/**
	 * Expects two output objects per selected input, so three selected lists give 6 and an empty
	 * selection gives 0.
	 */
	protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) 
	{
		return selectedObjects.length * 2;
	}
	
	protected void addToActionGroup() 
	{	
		// Adds this action to the action group found under the public utility tools key.
		manager.getActionManager().findActionGroup(PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY).addAction(this);
	}
	
	protected ClcIcon createIcon() 
	{	
		return super.createIcon("actions/overlapping_pairs");
	}	
	
	@Override
	public Algo createAlgo() 
	{
		return new MergeOverlappingPairsAlgo(getManager());
	}

	protected String getHelpPropertyID() 
	{
		return "MergeOverlappingPairs";
	}
	
	public int getPreferredMenuLocation() 
	{
		return 4;
	}
	
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) 
	{
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		// The builder wraps the given parameters and ends at nextStep, so steps prepended here
		// come before whatever step the caller supplies.
		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep, new String[0]);
		
		WizardStepBuilder scoringBuilder = builder.prependStep("SCORING_STEP", "Alignment parameters");
		WizardState state = scoringBuilder.getState();

		// The interpreter is built on the step state's parameters, and its keys bind each spinner
		// below to one alignment setting.
		MergeOverlappingPairsInterpreter p = new MergeOverlappingPairsInterpreter(state.getParameters());
		
		WizardGroupBuilder scoringkGroup = scoringBuilder.appendGroup("Alignment scores");
		// One spinner per setting, in this order: mismatch cost, gap cost, maximum unaligned end
		// and minimum score.
		scoringkGroup.appendWidget(wcf.spinners(state).forKey(p.misMatchCost));
		scoringkGroup.appendWidget(wcf.spinners(state).forKey(p.gapCost));
		scoringkGroup.appendWidget(wcf.spinners(state).forKey(p.maxUnalignedEnd));
		scoringkGroup.appendWidget(wcf.spinners(state).forKey(p.minScore));

		return builder.getFirstStep();
	}
	
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) 
	{
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		// Builds the final save step over the parameters and adds a checkbox bound to the
		// createReport key.
		WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters, new String[0]);

		WizardState state = builder.getState();
		MergeOverlappingPairsInterpreter p = new MergeOverlappingPairsInterpreter(state.getParameters());

		builder.appendWidget(wcf.checkBoxes(state).forKey(p.createReport));
		
		return builder.finish();
	}

	@Override
	public String getName()
	{
		return "Merge Overlapping Pairs";
	}

	public String getToolTip()
	{
		return "Merge the overlapping pair into one sequence read instead";
	}

	/**
	 * Accepts only paired nucleotide sequence lists as input for this action.
	 */
	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
	{
		// Starts from a restriction to NucleotideSequenceList, and canAddObject narrows it
		// further.
		return new MultiSelectClassRestrictor(new Class[] { NucleotideSequenceList.class }, "Select paired reads")
		{
			@Override
			public boolean canAddObject(final ClcObject[] currentSelectedObjects, final ClcObject candidateObject)
			{
				// The class check runs first, so the paired-list test is only reached for objects
				// the base restrictor already accepts.
				if (!super.canAddObject(currentSelectedObjects, candidateObject))
				{
					return false;
				}
				return PairedSequenceListTools.isPairedSequenceList(candidateObject);
			}
			
			@Override
			public boolean verifySelection(final ClcObject[] objs)
			{
				// Any non-null, non-empty selection is valid, because each object was already
				// checked when it was added.
				return objs != null && objs.length > 0;
			}

		};

	}

	public boolean isDeprecated() 
	{
		return false;
	}
}
