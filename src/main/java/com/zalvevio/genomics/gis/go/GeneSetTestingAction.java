/*
 * Offers gene set testing as a remote algorithm action in the differential expression action
 * group. initInner creates a GeneSetTestingAlgo and keeps it so that getName can report the
 * algorithm's name, while createAlgo builds a fresh one each time it is called. Input selection is
 * limited to one StatisticalComparison whose view is not the small RNA seed view. The parameter
 * and save wizard steps are both built by WizardFacade from the key checker and key objects of
 * GeneSetTestingParameters, and the log history entry is enriched with the objects those
 * parameters refer to.
 */
package com.zalvevio.genomics.gis.go;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.ExpressionView;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.go.GeneSetTestingParameters;
import com.zalvevio.genomics.base.gis.enrichment.go.GeneSetTestingAlgo;

public final class GeneSetTestingAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics" ;

    /**
     * Set only in initInner and read by getName, so initInner must run before the name is asked
     * for.
     */
    private Algo algo;

    @Override
    public Algo createAlgo() {
        return new GeneSetTestingAlgo(getManager()) ;
    }

    @Override
    protected void initInner() {
        super.initInner() ;
        algo = createAlgo() ;
    }

    @Override
    public String getName() {
        return algo.getName() ;
    }

    public int getPreferredMenuLocation() {
        return 180 ;
    }

    protected void addToActionGroup() {
        // If the differential expression group is not found, the action is left out of the menu
        // instead of failing.
        final ActionGroup g = manager.getActionManager().findActionGroup(PublicActionGroupKeys.DIFF_EXP_ACTIONGROUP_KEY) ;
        if(g != null) {
            g.addAction(this) ;
        }
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/biomedical/identify_differentially_expressed_genes") ;
    }

    @Override
    public String getHelpID(){return "Gene_set_test";}

    protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
        // Wraps the run's parameters so they can add their referred objects to the entry built
        // from the log.
        final GeneSetTestingParameters p = new GeneSetTestingParameters(algo.getParameters()) ;
        final HistoryEntry historyEntry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo) ;
        p.enrichHistoryEntryAndAddOtherReferredObj(historyEntry, getManager()) ;
        return historyEntry ;
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        final GeneSetTestingParameters p = new GeneSetTestingParameters(parameters) ;
        final WizardFacade facade = WizardFacade.getInstance() ;
        return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep) ;
    }

    public AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        final WizardFacade facade = WizardFacade.getInstance() ;
        final GeneSetTestingParameters p = new GeneSetTestingParameters(parameters);
        // The save step uses the same key checker and key objects as getFirstStep, so both steps
        // describe one parameter set.
        return facade.createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects()) ;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Only StatisticalComparison objects are offered. Each add goes through
        // GeneSetTestingAddConstraint, and Done needs at least one element, so together exactly
        // one comparison is chosen.
        final MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(
                new Class<?>[] {StatisticalComparison.class},
                "Select a Statistical Comparison input").allowAddWhen(new GeneSetTestingAddConstraint()).allowDoneWhen(new MinElementCountDoneConstraint(1));
        return restrictor ;
    }

    /**
     * Rejects a candidate when any object is already present, either as an input object or in the
     * current selection. For example, with one comparison already selected, a second gets the
     * "Only one" message. Otherwise it rejects comparisons whose view equals the small RNA seed
     * view name. A candidate that passes both checks gets no message and can be added.
     */
    private static class GeneSetTestingAddConstraint implements SelectionAddConstraint {

        public void check(ClcObject[] inputObjects, ClcObject[] currentSelectedObjects, ClcObject candidateObject, Target<String> errorMessages) {
            if((inputObjects!= null && inputObjects.length>0) || (currentSelectedObjects!=null && currentSelectedObjects.length>0)){
                errorMessages.put("Only one statistical comparison can be selected");
                return;
            }
            // The cast relies on the class restrictor having already limited candidates to
            // StatisticalComparison.
            final String view = ((StatisticalComparison)candidateObject).getView();
            if(ExpressionView.View.SMALL_RNA_SEED.getName().equals(view)) {
                errorMessages.put("Small RNA seeds cannot be used");
                return;
            }

        }
    }

    public String getToolTip() {
        return "Investigate differentially expressed genes for a common functional role";
    }

    @Override
    public String getClassKey() {
        // The key is a fixed string whose package differs from this class's own package.
        return "com.zalvevio.plugins.rnaseq.actions.GeneSetTestingAction";
    }

}
