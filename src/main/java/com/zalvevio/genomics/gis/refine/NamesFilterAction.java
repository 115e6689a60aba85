/*
 * Offers a remotely run action that filters an annotation track by names, registered in the refine
 * action group and backed by NamesFilterAlgo. Its wizard has a single step: an anonymous
 * AlgoWizardStepModel over the default parameters, shown through a NamesFilterView. That view
 * writes the entered names and the match mode into the parameters the algorithm later receives.
 * Input is limited to feature tracks, and the selection is constrained to the same genome and a
 * single element.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.gis.refine.impl.NamesFilterAlgo;

import java.util.Collection;
import java.util.Collections;

public class NamesFilterAction extends RemoteAlgoAction implements AliasProvider {

    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Literal key equal to this class's full name; getUniqueStepID builds the step id from it.
     */
    public static final String CLASS_KEY = "com.zalvevio.genomics.gis.refine.NamesFilterAction";

    /**
     * Single-entry set created by Collections.singleton, which cannot be modified.
     */
    private static final Collection<String> ALIASES = Collections.singleton("Select Genes by name");
    
    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.RefineActionGroup").addAction(this);  
    }
    
    @Override
    public Algo createAlgo() {
        return new NamesFilterAlgo(getManager());
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // Anonymous step model bound to the default parameters. nextStep is passed through so the
        // wizard continues after the names step.
        AlgoWizardStepModel namesModel =
                new AlgoWizardStepModel(defaultAlgoParameters, nextStep) {

                    @Override
                    public String getShortDescription() {
                        return "Names of genes or other genomic regions";
                    }

                    @Override
                    public String getUniqueStepID() {
                        // Appends "filterstep" to the class key, giving
                        // "com.zalvevio.genomics.gis.refine.NamesFilterAction" + "filterstep" as
                        // the id.
                        return NamesFilterAction.this.getClassKey() + "filterstep";
                    }

                };
        // The view reads and writes parameters through the model, so it is built from namesModel
        // and attached with setView before the model is returned.
        namesModel.setView(new NamesFilterView(namesModel));
        return namesModel;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        final String restrictorDescription = "Select an annotation track";
        // Accepts only FeatureTrack inputs. It chains two SelectionAddConstraint values,
        // SAME_GENOME and SINGLE_ELEMENT, which govern when further items may be added to the
        // selection.
        MultiSelectRestrictor restrictor = new MultiSelectClassRestrictor(new Class[]{FeatureTrack.class}, restrictorDescription)
                .allowAddWhen(SelectionAddConstraint.SAME_GENOME).allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
        return restrictor;
    }

    @Override
    protected String getHelpPropertyID() {
        return "NamesFilterAction";
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/filter_name");
    }

    public int getPreferredMenuLocation() {
        // Menu position 40, compared with the other actions registered in the refine group.
        return 40;
    }

    public String getToolTip() {
        return "Filter away annotations based on specified name(s)";
    }

    @Override
    public String getName() {
        return "Filter Annotations on Name";
    }

    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public String getClassKey() {
        return CLASS_KEY;
    }

}
