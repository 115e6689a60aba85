/*
 * Registers a remotely run action that removes homozygous reference variants from variant tracks,
 * in the same variant filtering group as MarginalCallsFilterAction. The wizard is generated from
 * the default parameter steps of RemoveHomozygousReferenceVariantsParameter, and the work is done
 * by RemoveHomozygousReferenceVariantsAlgo. The other methods supply the key, alias, icon,
 * tooltip, help id and menu position.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.gis.refine.impl.RemoveHomozygousReferenceVariantsAlgo;
import com.zalvevio.genomics.base.gis.refine.impl.RemoveHomozygousReferenceVariantsParameter;

import java.util.Collection;
import java.util.Collections;

public class RemoveHomozygousReferenceVariantsAction extends RemoteAlgoAction implements AliasProvider {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Single alternate name in a set created by Collections.singleton, which cannot be modified.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Remove Orphan Reference Variants");

    @Override
    public String getClassKey() {
        // Literal key rather than a constant from a shared keys class; any lookup by key must use
        // this exact string.
        return "remove_orphan_reference_variants_action";
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup(
                "com.zalvevio.api.genomics.gis.actions.VariantFilteringActionGroup").addAction(this);
    }

    @Override
    public int getPreferredMenuLocation() {
        // Position 80 in the variant filtering group, compared with 8 for
        // MarginalCallsFilterAction.
        return 80;
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/biomedical/remove_homozygous_ref_var");
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        // Wraps the incoming parameters in the typed parameter class. Its key checker and key
        // objects drive the generated steps, which hand over to nextStep.
        RemoveHomozygousReferenceVariantsParameter p = new RemoveHomozygousReferenceVariantsParameter(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(
                p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    public Algo createAlgo() {
        // Passes the inherited manager field to the algorithm.
        return new RemoveHomozygousReferenceVariantsAlgo(manager);
    }

    @Override
    public String getToolTip() {
        return "Remove homozygous reference variants from a variant track";
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Accepts VariantTrack inputs with no add constraints attached. The other variant
        // filtering action here limits input to a single variant track.
        return new MultiSelectClassRestrictor(new Class[]{VariantTrack.class}, "Select variant track(s)");
    }

    @Override
    public String getName() {
        return "Remove Homozygous Reference Variants";
    }

    @Override
    protected String getHelpPropertyID() {
        // The help key differs from the class key, so help lookup goes through this string.
        return "Remove_Homozygous_Reference_Variants";
    }

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }
}
