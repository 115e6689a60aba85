/*
 * Registers the remotely run action that quantifies small RNA from nucleotide sequence reads with
 * QuantifySmallRnaAlgo, and lists it in the miRNA submenu. The input picker accepts nucleotide
 * sequence sources and turns away any candidate for which the algorithm reports that the reads are
 * too long. It lets the user finish once at least one source is chosen. Both the parameter pages
 * and the save page are generated from the keys of QuantifySmallRnaParameters. initInner registers
 * custom wizard widgets for the sequence-list and species-list key classes so that generated pages
 * can render those keys.
 */
package com.zalvevio.genomics.smallrnaanalysis;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetFactory;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.smallrnaanalysis.QuantifySmallRnaAlgo;
import com.zalvevio.genomics.base.algo.smallrnaanalysis.QuantifySmallRnaParameters;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.ListSelectionKey;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.SequenceListKey;
import com.zalvevio.genomics.smallrnaanalysis.species.SpeciesListSelectionWizardWidget;

import java.util.Optional;

/**
 * GUI action for Quantify small RNA
 */
public class QuantifySmallRnaAlgoAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey() {
        return "quantify_small_rna";
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup(MicroRnaActionGroup.ID).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        // Algorithm class to be run
        return new QuantifySmallRnaAlgo(getManager());
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return new MultiSelectClassRestrictor(
                new Class[]{NucleotideSequenceSource.class},
                "Select " + QuantifySmallRnaAlgo.READ_DESCRIPTION.toLowerCase()) {
            // Runs for each candidate as the user adds it. If a warning is present, it is shown
            // through the receptor and the object is refused; the objects already selected are not
            // consulted.
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                Optional<String> warning = QuantifySmallRnaAlgo.getWarningIfReadsTooLong(candidateObject);
                if (warning.isPresent()) {
                    warningReceptor.showAddingWarning(warning.get());
                    return false;
                } else {
                    return true;
                }
            }
        }.allowDoneWhen(new MinElementCountDoneConstraint(1));
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        QuantifySmallRnaParameters p = new QuantifySmallRnaParameters(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    public String getName() {
        return "Quantify miRNA";
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/miRNA_quantification");
    }

    @Override
    public String[] getToolTipHtmlParagraphs() {
        return new String[]{"Create a Small RNA sample by counting occurrences of tags extracted from reads and annotated by miRBase"};
    }
    
    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        // A fresh parameter object is built here, as in getFirstStep, so the save page is
        // generated from the same key set and checker as the parameter pages.
        QuantifySmallRnaParameters p = new QuantifySmallRnaParameters(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }

    @Override
    public int getPreferredMenuLocation() {
        return 1;
    }

    @Override
    public String getHelpID() {
        return "Quantify_miRNA";
    }

    /**
     * Mirrors the value returned by getPreferredMenuLocation.
     */
    public static final int PREFERRED_LOCATION = 1;

    @Override
    protected void initInner() {
        // The superclass setup runs first. The widget factories are then registered on the
        // WizardFacade singleton by key class rather than by action.
        super.initInner();
        WizardFacade.getInstance().registerDefaultWizardWidget(SequenceListKey.class, new WizardWidgetFactory() {
            @Override
            public WizardWidget widget(WizardState state, Key<?> key) {
                WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
                WizardContentsFactory.Browsers browsers = wcf.browsers(state);
                return browsers.forKey((SequenceListKey) key);
            }
        });

        // Keys of the species-list class get a SpeciesListSelectionWizardWidget, built from this
        // action's manager, the wizard state and the cast key.
        WizardFacade.getInstance().registerDefaultWizardWidget(ListSelectionKey.class, (s, k) -> new SpeciesListSelectionWizardWidget(manager, s, (ListSelectionKey) k));

    }

}
