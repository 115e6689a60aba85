/*
 * Registers a menu action in the variant filtering group that runs DbVariantFilterAlgo on a single
 * variant track against database tracks chosen in the wizard. getFirstStep prepends one step and
 * has createWizardStep fill it with a track chooser, an auto join checkbox and one radio button
 * for each FilterAction value. All of these widgets bind to DbVariantFilterParameters keys.
 * createAlgo returns the algorithm that runs with those parameters. The remaining overrides supply
 * the names, icon, tooltip, help ID and class key.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.parameter.DbVariantFilterParameters;
import com.zalvevio.genomics.base.gis.algo.dbcompare.DbVariantFilterAlgo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class DbVariantFilterAction extends RemoteAlgoAction implements AliasProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain literal key returned by getClassKey; renaming the class leaves it unchanged.
	 */
	public static final String ID = "DbVariationFilterAction";
    public static final String PLUGIN_GROUP = "genomics";

	/**
	 * Alternative search names covering both removing and keeping database matches, in a
	 * fixed-size list from Arrays.asList.
	 */
	private static final Collection<String> ALIASES = 
	        Arrays.asList("Remove Variants Found in 1000 genomes project",
	                            "Remove Variants Found in Common dbSNP",	                              
	                    "Remove Variants Found in HapMap",				                          
	                    "Remove Variants Found in External Database",		                           
                    "Remove Variants Not Found in External Database"                          
                    );

	@Override
	public String getClassKey() {
		return ID;
	}

    @Override
    protected void addToActionGroup() {        
        // Adds the action to the variant filtering group, found by its fully qualified ID string.
        getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantFilteringActionGroup").addAction(this);
    }

    @Override
    public Algo createAlgo() {
        return new DbVariantFilterAlgo(manager);
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep, new String[0]);

        // Prepended, so this step comes before nextStep in the returned chain.
        WizardStepBuilder wizardStepBuilder = builder.prependStep("linkStep", "Set parameters");
        createWizardStep(wizardStepBuilder, wcf);

        return builder.getFirstStep();
    }

    /**
     * Builds three groups in this order: the database track chooser, the auto join checkbox and
     * the filter option radio buttons. Each binds to a key of the DbVariantFilterParameters view
     * over the step's parameters.
     */
    private void createWizardStep(WizardStepBuilder builder, WizardContentsFactory wcf) {
        WizardState state = builder.getState();

        DbVariantFilterParameters p = new DbVariantFilterParameters(state.getParameters());
        

        WizardGroupBuilder refTrackGroup = builder.appendGroup("Track from a variant database");

        // Candidates come from the wizard state's input objects. Further tracks may be added to
        // the selection only under the SAME_GENOME add rule.
        MultiSelectRestrictor dbTrackRestrictor = new MultiSelectKeyBasedRestrictor(
                p.key_parameter_tracks).getInputObjectsFrom(state).allowAddWhen(
                SelectionAddConstraint.SAME_GENOME);
        
        refTrackGroup.appendWidget((wcf.browsers(state).restricted(p.key_parameter_tracks,
                dbTrackRestrictor)));

        // A database track is required; without one the step cannot be completed.
        refTrackGroup.addConstraint(wcf.constraints(state).mandatory(p.key_parameter_tracks));
        
        WizardGroupBuilder checkBoxGroup = builder.appendGroup("Auto join");
        // Checkbox bound to the autoJoin key.
        checkBoxGroup.appendWidget((wcf.checkBoxes(state).forKey(p.autoJoin)));
        
        WizardGroupBuilder radionButtonGroup = builder.appendGroup("Filter options");
        // forKey yields one widget per FilterAction value, keyed by that value, and all of them
        // are bound to the single filterAction key.
        Map<DbVariantFilterParameters.FilterAction, WizardWidget> radioButtonWidgets = wcf.radioButtons(state).forKey(p.filterAction);
        // Iterating values() rather than the map makes the buttons follow the enum's declaration
        // order, whatever order the map keeps. If FilterAction declared X then Y, X's button is
        // appended before Y's.
        for (DbVariantFilterParameters.FilterAction action : DbVariantFilterParameters.FilterAction.values()) {           
            radionButtonGroup.appendWidget((radioButtonWidgets.get(action)));           
        }        
    }

    @Override
    public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
        // The main input is one variant track, the track being filtered or annotated.
        return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
    }

    @Override
    protected String getHelpPropertyID() {
        return "DbVariantFilterAction";
    }

    @Override
    public String getName() {
        return "Filter against Known Variants";
    }

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/filter_database_variations");
    }

    @Override
    public String getToolTip() {
        return "Filter/annotate a variant track based on whether or not the allelic variant of the input data is present in a track of known variants";
    }

}
