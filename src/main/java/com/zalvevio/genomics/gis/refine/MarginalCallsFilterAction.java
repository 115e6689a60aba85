/*
 * Registers a remotely run action that filters variant calls and places it in the variant
 * filtering action group. Its wizard steps come from the default parameter steps generated for
 * MarginalCallsFilterParameters, and the only input allowed is a single variant track. The
 * framework calls createAlgo to get the MarginalCallsFilterAlgo that does the filtering. The other
 * methods supply the name, aliases, icon, tooltip, help id and menu position shown to the user.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.actions.GenomicsActionKeys;
import com.zalvevio.api.genomics.base.gis.parameter.MarginalCallsFilterParameters;
import com.zalvevio.genomics.base.gis.refine.impl.MarginalCallsFilterAlgo;

import java.util.Arrays;
import java.util.Collection;

public class MarginalCallsFilterAction extends RemoteAlgoAction implements AliasProvider {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    public static final String CLASS_KEY = GenomicsActionKeys.MARGINAL_CALLS_FILTER_ACTION_KEY;

    /**
     * Alternate names returned by getAliases. Arrays.asList gives a fixed-size list, so trying to
     * add to it throws.
     */
    private static final Collection<String> ALIASES = Arrays.asList(
            "Filter Marginal Variant Calls", "Remove False Positives");
    
    /**
     * Only delegates to the superclass and adds no setup of its own.
     */
    protected void initInner() {
        super.initInner();
    }

    protected void addToActionGroup() {
        // The group is looked up by its full key string, which must match exactly.
        // RemoveHomozygousReferenceVariantsAction uses the same key, so both actions land in one
        // group.
        getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantFilteringActionGroup").addAction(this);
    }
    
    @Override
    public Algo createAlgo() {
        return new MarginalCallsFilterAlgo(getManager());
    }

    @Override
    public ClcWizardStepModel getFirstStep(
            final AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // Wraps the incoming defaults in the typed parameter class. Its key checker and key
        // objects drive the generated steps, which hand over to nextStep when done.
        MarginalCallsFilterParameters p = new MarginalCallsFilterParameters(defaultAlgoParameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(
                p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);

    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Limits the input selection to exactly one variant track.
        return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
    }

    @Override
    protected String getHelpPropertyID() {
        // The help key differs from the class name, so help lookup goes through this string.
        return "VariationLowQualityFilterAction";
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/filter_frequency");
    }

    public int getPreferredMenuLocation() {
        // Position within the variant filtering group, compared with the other members' values,
        // such as 80 for RemoveHomozygousReferenceVariantsAction.
        return 8;
    }

    public String getToolTip() {
        return "Filter away variants with low frequency, forward/reverse balance, or average quality";
    }

    @Override
    public String getName() {
        return "Remove Marginal Variants";
    }

    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public String getClassKey() {
        // The key comes from the shared GenomicsActionKeys constant rather than a literal.
        return CLASS_KEY;
    }
}
