/*
 * Registers a menu action in the variant filtering group that runs ControlVariationFilterAlgo on a
 * single variant track against a second track of control reads. getFirstStep prepends one wizard
 * step that asks for that control track and a threshold. createRestrictor limits the main input,
 * and createAlgo supplies the algorithm that runs with the collected parameters. The remaining
 * overrides give the menu text, icon, help ID, aliases and class key.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.gis.refine.impl.ControlVariationFilterAlgo;
import com.zalvevio.genomics.base.gis.refine.impl.ControlVariationFilterParameters;

import java.util.Arrays;
import java.util.Collection;

public class ControlVariationFilterAction extends RemoteAlgoAction implements AliasProvider {

	
	private static final long serialVersionUID = 1L;
	
	public static final String PLUGIN_GROUP = "genomics";
	
	/**
	 * Only delegates to the inherited initialisation and adds no setup of its own.
	 */
	@Override
	protected void initInner() {
		super.initInner();
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	/**
	 * Key string equal to this class's fully qualified name. Because it is a literal, renaming or
	 * moving the class does not change it.
	 */
	public static final String CLASS_KEY = "com.zalvevio.genomics.gis.refine.ControlVariationFilterAction";

	/**
	 * Fixed-size list from Arrays.asList, returned as is by getAliases; entries cannot be added or
	 * removed.
	 */
	private static final Collection<String> ALIASES = Arrays.asList("Filter against Control reads", "Remove Germline Variants");
	
	@Override
	protected String getHelpPropertyID() {
		return "ControlVariationFilterAction";
	}

	@Override
	protected void addToActionGroup() {
		
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantFilteringActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new ControlVariationFilterAlgo(getManager());
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters,ClcWizardStepModel nextStep) {

		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep, new String[0]);
		
		// The same label is used as the step title and the group title below, so the two always
		// read the same.
		String parameterTrack = "Mapped reads from a normal sample of the same individual";
		WizardStepBuilder referenceStepBuilder = builder.prependStep("control_reads",parameterTrack);
		WizardState state = referenceStepBuilder.getState();
		// Typed view over the step's parameters; parameterTrack and threshold are the keys the
		// widgets below bind to.
		ControlVariationFilterParameters p = new ControlVariationFilterParameters(state.getParameters());
		
		WizardGroupBuilder refTrackGroup = referenceStepBuilder.appendGroup(parameterTrack);
		
		// Restrictor for the control reads key, built from the input objects already held in the
		// wizard state.
		MultiSelectRestrictor symbolTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.parameterTrack).getInputObjectsFrom(state);
		refTrackGroup.appendWidget(( wcf.browsers(state).restricted(p.parameterTrack,symbolTrackRestrictor)));
		// The control track is required, so the step cannot be finished without one.
		refTrackGroup.addConstraint(wcf.constraints(state).mandatory(p.parameterTrack));
		
		WizardGroupBuilder filterGroup = referenceStepBuilder.appendGroup("Filter options");
		// The threshold key is edited with a spinner widget.
		filterGroup.appendWidget(wcf.spinners(state).forKey(p.threshold));


		return builder.getFirstStep();
	}
	
	@Override
	public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		// The main input is limited to one variant track; the control reads are chosen in the
		// wizard step instead.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
	}

	
	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/control_reads");
	}
	
	@Override
	public int getPreferredMenuLocation() {
		return 90;
	}

	@Override
	public String getToolTip() {
		return "Filter away variants that are present in a certain number of reads present in a normal sample from the same patient";
	}

	@Override
	public String getName() {
		return "Remove Variants Present in Control Reads";
	}
	
	public Collection<String> getAliases(){
		return ALIASES;
	}

}
