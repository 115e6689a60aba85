/*
 * Adds custom-criteria filtering to the utility tools menu as a remote algorithm action, also
 * listed under the alias "Identify Candidate Variants". When the class loads, it registers the
 * algorithm's workflow migration routine. The input restrictor accepts feature, variant,
 * expression and statistical comparison tracks, plus every class in SubsettableByTableRowsRegistry
 * at the moment the restrictor is built. Finishing the selection requires exactly one element.
 * Wizard pages are built from FilterOnCustomCriteriaParameter.
 */
package com.zalvevio.genomics.actions.filtercustomcriteria;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.base.algo.filtercustomcriteria.SubsettableByTableRowsRegistry;
import com.zalvevio.api.clc.base.workflow.migrate.WorkflowMigrateContributorRegistry;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.StatisticalComparisonTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.filtercustomcriteria.FilterOnCustomCriteriaAlgo;
import com.zalvevio.genomics.base.algo.filtercustomcriteria.FilterOnCustomCriteriaParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FilterOnCustomCriteriaAction extends RemoteAlgoAction implements AliasProvider {


    private static final long serialVersionUID = 1;
    public static final String NAME = "Filter on Custom Criteria";
    public static final String PLUGIN_GROUP = "genomics";
    /**
     * Returned by getClassKey; it is kept separate from NAME, so the display name can differ from
     * the key.
     */
    public static final String CLASS_KEY = "identify_candidate_variants_action";

    /**
     * One-element set returned by getAliases; Collections.singleton produces an immutable set, so
     * callers cannot add or remove aliases.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Identify Candidate Variants");

    static {
        WorkflowMigrateContributorRegistry.register(FilterOnCustomCriteriaAlgo.getMigrationRoutine());
    }

    @Override
    public String getClassKey() {
        return CLASS_KEY;
    }

    protected void addToActionGroup() {
        this.getManager().getActionManager().findActionGroup(PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY)
                .addAction(this);
    }

    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/filter_custom_criteria");
    }


    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        FilterOnCustomCriteriaParameter p = new FilterOnCustomCriteriaParameter(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(this.getManager()), p.getKeyObjects(), nextStep);
    }

    public Algo createAlgo() {
        // Creates the algorithm with the inherited manager field.
        return new FilterOnCustomCriteriaAlgo(manager);
    }

    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // The fixed track types go in first and the registry classes are appended after them; the
        // registry is read on each call, so classes registered later appear the next time a
        // restrictor is created.
        List<Class<?>> types = new ArrayList<>();
        types.addAll(CreateList.of(FeatureTrack.class, VariantTrack.class, ExpressionTrack.class,
                StatisticalComparisonTrack.class));
        types.addAll(SubsettableByTableRowsRegistry.getKnownClasses());
        // toArray with a zero-length array returns a Class array sized to the list; the prompt
        // adds the algorithm's description of allowed types.
        return new MultiSelectClassRestrictor(types.toArray(new Class[0]),
                "Select track, " + FilterOnCustomCriteriaAlgo.getAllowedTypesDescription() + ".")
                .allowDoneWhen((inputObjects, selectedObjects, errorMessages) -> {
                    if (selectedObjects.length != 1)
                        errorMessages.put("Please select only one element");
                });
    }

    public int getPreferredMenuLocation() {
        return 3;
    }


    public String getName() {
        return NAME;
    }

    public String getToolTip() {
        return "Filter away features based on various criteria";
    }

    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public String getHelpID() {
        return "Filter_on_Custom_Criteria";
    }
}
