/*
 * Registers a menu action in the refine group that runs ExonNumberAnnotateAlgo on one track.
 * getFirstStep does not build its widgets by hand; it asks the framework for default parameter
 * steps generated from ExonNumberAnnotateParameters. createRestrictor creates an algorithm
 * instance only to ask which track classes it supports, and turns that answer into the input
 * restrictor. The accepted inputs therefore follow the algorithm rather than a list fixed in this
 * class.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.algo.AbstractMultipleTrackTypesOverlapAlgo;
import com.zalvevio.genomics.base.gis.refine.impl.ExonNumberAnnotateAlgo;
import com.zalvevio.genomics.base.gis.refine.impl.ExonNumberAnnotateParameters;

import java.util.Collection;
import java.util.Collections;

public class ExonNumberAnnotateAction extends RemoteAlgoAction implements AliasProvider {

    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Key equal to the class's fully qualified name, returned by getClassKey; as a literal it does
     * not follow a rename.
     */
    public static final String CLASS_KEY = "com.zalvevio.genomics.gis.refine.ExonNumberAnnotateAction";

    /**
     * Immutable one-element alias set.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Add Exon Number");

    @Override
    protected String getHelpPropertyID() {
        return "ExonNumberAnnotateAction";
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.RefineActionGroup").addAction(this);
    }

    /**
     * The concrete ExonNumberAnnotateAlgo return type lets createRestrictor assign the result to
     * AbstractMultipleTrackTypesOverlapAlgo without a cast.
     */
    @Override
    public ExonNumberAnnotateAlgo createAlgo() {
        return new ExonNumberAnnotateAlgo(getManager());
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters,ClcWizardStepModel nextStep) {
        // Interpreter over the given parameters; its key checker and key objects drive the
        // generated steps.
        AlgoParametersInterpreter p = new ExonNumberAnnotateParameters(parameters);
        // The generated steps are chained in front of nextStep, and the first of them is returned.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()),p.getKeyObjects(),nextStep);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		 // A fresh algorithm instance is created only to read its supported track classes and
		 // description; it is never run.
		 AbstractMultipleTrackTypesOverlapAlgo algo = createAlgo();

		 // toArray(Class[]::new) turns the supported classes into the array the restrictor needs,
		 // and selection is limited under the SINGLE_ELEMENT add rule.
		 return new MultiSelectClassRestrictor(
		        algo.getSupportedTrackClasses().toArray(Class[]::new),
		        algo.getSupportedTracksInputRestrictorDescription())
		        .allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
    }

    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/exon_numbering");
    }

    @Override
    public int getPreferredMenuLocation() {
        return 10;
    }

    @Override
    public String getToolTip() {
        return "Add exon numbers of overlapping gene transcripts.";
    }

    @Override
    public String getName() {
        return "Annotate with Exon Numbers";
    }

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
	public String getClassKey() {
		return CLASS_KEY;
	}

}
