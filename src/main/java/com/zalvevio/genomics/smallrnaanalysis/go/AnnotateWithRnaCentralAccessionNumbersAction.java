/*
 * Registers the remotely run action that annotates a small RNA mature sample with RNAcentral
 * accession numbers through AnnotateWithRnaCentralAccessionNumbersAlgo, and lists it in the miRNA
 * submenu. The selection is restricted to SmallRnaMatureSample objects and to a single element.
 * The parameter wizard pages come from the keys and key checker of
 * AnnotateWithRnaCentralAccessionNumbersParameters. Unlike the other miRNA actions, it supplies a
 * plain tooltip string rather than HTML paragraphs.
 */
package com.zalvevio.genomics.smallrnaanalysis.go;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaMatureSample;
import com.zalvevio.genomics.base.smallrnaanalysis.go.AnnotateWithRnaCentralAccessionNumbersAlgo;
import com.zalvevio.genomics.base.smallrnaanalysis.go.AnnotateWithRnaCentralAccessionNumbersParameters;
import com.zalvevio.genomics.smallrnaanalysis.MicroRnaActionGroup;

import java.util.Collection;

public class AnnotateWithRnaCentralAccessionNumbersAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";
    
    /**
     * Position 2 places this between Quantify miRNA (1) and Create Combined miRNA Report (3),
     * since all three are added to the same group. getPreferredMenuLocation returns this same
     * number.
     */
    public static final int PREFERRED_LOCATION = 2;

    @Override
    public String getClassKey() {
        return "ann_w_rna_central_accession_numbers";
    }

    @Override
    public String getName() {
        return "Annotate with RNAcentral Accession Numbers";
    }

    @Override
    public String getToolTip() {
        return "Annotate a Small RNA sample with identifiers that map to gene ontology";
    }

    @Override
    public Algo createAlgo() {
        return new AnnotateWithRnaCentralAccessionNumbersAlgo(getManager());
    }

    @Override
    protected void addToActionGroup() {
        // Looks up the submenu by MicroRnaActionGroup.ID, so the group must already be registered
        // when this runs.
        getManager().getActionManager().findActionGroup(MicroRnaActionGroup.ID).addAction(this);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return new MultiSelectClassRestrictor(new Class[]{SmallRnaMatureSample.class},
                "Select a small RNA mature sample").allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        AnnotateWithRnaCentralAccessionNumbersParameters p = new AnnotateWithRnaCentralAccessionNumbersParameters(parameters);
        // The checker and the keys come from the same parameter object, so validation covers the
        // same keys the wizard pages are built from.
        KeyChecker checker = p.createKeyChecker(getManager());
        Collection<Key<?>> keys = p.getKeyObjects();
        return WizardFacade.getInstance().createDefaultParameterSteps(checker, keys, nextStep);
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/annotate_with_rnacentral");
    }

    @Override
    public int getPreferredMenuLocation() {
        return 2;
    }

    @Override
    public String getHelpID() {
        return "Annotate_with_RNAcentral_Accession_Numbers";
    }

}
