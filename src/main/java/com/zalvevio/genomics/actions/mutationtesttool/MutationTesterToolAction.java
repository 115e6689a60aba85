/*
 * Adds a workbench tool that checks read mappings for known mutations and places it in the
 * combined variant menu group. The restrictor accepts only read mapping objects on the same
 * genome. Each candidate is checked together with the objects already chosen, so an incompatible
 * mix is refused with a warning. When the tool runs, the parameter steps are generated from the
 * parameter keys. The save step adds two output-track checkboxes, and at least one must be ticked.
 * The algorithm itself is created fresh from MutationTesterToolAlgo.
 */
package com.zalvevio.genomics.actions.mutationtesttool;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.util.IterableTools;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingTools;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.mutationtestertool.MutationTesterToolParameters;
import com.zalvevio.genomics.actions.combinedvariantcaller.CombinedVariantActionGroup;
import com.zalvevio.genomics.base.algo.mutationtesttool.MutationTesterToolAlgo;

import java.util.Collection;
import java.util.Collections;

public class MutationTesterToolAction extends RemoteAlgoAction implements AliasProvider {

	public static final String PLUGIN_GROUP = "genomics";
	public static final String CLASS_KEY = PublicActionKeys.MUTATION_TESTER_TOOL_ACTION_KEY;
	public static final String NAME = "Identify Known Mutations from Mappings";
	public static final int PREFERRED_MENU_LOCATION = 81;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Alternative name under which the tool can also be found, exposed through the AliasProvider
	 * contract by getAliases.
	 */
	private static final Collection<String> ALIASES =
		Collections.singleton("Identify Known Mutations from Sample Mappings");
	
	@Override
    public String getClassKey() {
    	return CLASS_KEY;
    }
    
	public double getVersion() {
        return 0.1;
    }

	@Override
    public String getName() {
    	return NAME;
    }
    
	@Override
    public Collection<String> getAliases() {
    	return ALIASES;
    }
    
	@Override
    public String[] getToolTipHtmlParagraphs() {
	    return new String[] {"Examine read mappings at variant sites."};  
    }
    
	@Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/mutation");
    }

	@Override
	protected void addToActionGroup() {
		// Registers under the combined variant group's key rather than a group of its own, so the
		// tool appears in that group's menu.
		manager.getActionManager().findActionGroup(CombinedVariantActionGroup.CLASS_KEY).addAction(this);
	}

	@Override
	protected String getHelpPropertyID() {
		return "Identify_Known_Mutations_from_Sample_Mappings";
	}

	@Override
	public Algo createAlgo() {
		// Each call builds a new algorithm instance bound to this action's workbench manager.
		return new MutationTesterToolAlgo(super.getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(final WarningReceptor warningReceptor) {
		// The class list limits selection to ReadMappingObject instances; the override below adds
		// a check across the whole selection.
		MultiSelectClassRestrictor restrictor =
			new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select read mapping(s)") {
			
				@Override
				public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
					// The base type check runs first, so the combined-selection check is only
					// reached for candidates of an accepted class.
					boolean superRes = super.canAddObject(currentSelectedObjects, candidateObject);
					if(!superRes)
						return false;
					// The candidate is tested together with everything already selected, so an
					// addition that is fine alone can still be refused because of what it would be
					// mixed with.
					Iterable<ClcObject> selection = IterableTools.asIterable(currentSelectedObjects, candidateObject);
					if(!ReadMappingTools.definesReadMapping(selection)) {
						warningReceptor.showAddingWarning("Cannot mix reference mappings with de-novo results");
						return false;
					}
					return true;
				}
			};
		// Adds the further rule that every selected mapping must share the same genome.
		restrictor.allowAddWhen(SelectionAddConstraint.SAME_GENOME);
		return restrictor;
	}
	
	/**
	 * Stateless and static, so one instance serves every save step; it reads the parameters fresh
	 * from the given wizard state on each append.
	 */
	static final WizardGroupAppender OUTPUT_OPTIONS_APPENDER = new WizardGroupAppender() {

		@Override
		public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf) {
			MutationTesterToolParameters p = new MutationTesterToolParameters(state.getParameters());
			builder.appendWidget(wcf.widget(state, p.createIndividualTracks));
			builder.appendWidget(wcf.widget(state, p.createOverviewTrack));
			// Blocks finishing the wizard when both track options are unchecked, since the tool
			// would then produce no output.
			builder.addConstraint(wcf.constraints(state).atLeastOneSelected(p.createIndividualTracks, p.createOverviewTrack));
		}
	};
	
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		// Wraps the raw parameters so the key checker and the key list read the same values; the
		// generated default steps hand over to nextStep when they finish.
		MutationTesterToolParameters p = new MutationTesterToolParameters(parameters);
		WizardFacade facade = WizardFacade.getInstance();
		return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()),
												  p.getKeyObjects(),
												  nextStep);
	}
	
	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		WizardFacade facade = WizardFacade.getInstance();
		// The output options, and the check that at least one is selected, come from the appender.
		WizardSaveStepBuilder builder = facade.createSaveStepBuilder(parameters, new String[0]);
		// Appends the output options to the save step's own state, so the checkboxes edit the same
		// parameters that the run later uses.
		builder.append(OUTPUT_OPTIONS_APPENDER, builder.getState(), facade.getWizardContentsFactory());
		return builder.finish();
	}
	
	@Override
	public int getPreferredMenuLocation() {
		return PREFERRED_MENU_LOCATION;
	}
	
	
	
}
