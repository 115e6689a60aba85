/*
 * Gives callers typed access to genomics algorithm actions without going through the action
 * manager themselves. Most getters fetch a registered action by its public key from one action
 * manager, captured once at construction, and cast it to AlgoAction. The read mapping getter
 * instead delegates to ReadMappingActionFacade. No action objects are stored here, so each call
 * repeats the lookup.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionManager;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.actions.GenomicsAlgoActionFacade;
import com.zalvevio.api.genomics.actions.readmapping.ReadMappingActionFacade;

/**
 * Facade that exposes singleton genomics actions easily.
 */
public class GenomicsAlgoActionFacadeImpl extends GenomicsAlgoActionFacade
{

    /**
     * Taken from the shared workbench instance in the constructor and never reassigned afterwards.
     */
    private ActionManager actionManager;

    public GenomicsAlgoActionFacadeImpl()
    {
       // Constructing the facade calls into the shared workbench instance; nothing else happens at
       // construction.
       this.actionManager = WorkbenchManager.getSharedInstance().getActionManager();
    }

    @Override
    public AlgoAction getReadMappingAction()
    {
       // Unlike the other getters, this one does not use the stored action manager; the lookup
       // belongs to the ReadMappingActionFacade singleton.
       return ReadMappingActionFacade.getInstance().getReadMappingAction();
    }

    @Override
    public AlgoAction getCompareVariantsWithinGroupAction()
    {
       // The cast throws ClassCastException if the action registered under the key is not an
       // AlgoAction, while a null lookup result passes through the cast as null. The getters below
       // follow the same pattern.
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.COMPARE_VARIANTS_WITHIN_GROUP);
    }

    @Override
    public AlgoAction getFisherExactTestAction()
    {
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.FISHER_EXACT_TEST);
    }

    @Override
    public AlgoAction getAnnotateWithOverlapInformationAction()
    {
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.ANNOTATE_WITH_OVERLAP_INFORMATION);
    }

    @Override
    public AlgoAction getFilterBasedOnOverlapAction()
    {
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.FILTER_BASED_ON_OVERLAP);
    }

    @Override
    public AlgoAction getExtractReadsBasedOnOverlapAction()
    {
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.EXTRACT_READS_BASED_ON_OVERLAP);
    }

    @Override
    public AlgoAction getIdentifyGraphThresholdAction()
    {
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.IDENITFY_GRAPH_THRESHOLD_AREAS);
    }

    @Override
    public AlgoAction getAnnotateWithFlankingSequenceAction()
    {
       return (AlgoAction)this.actionManager.getAction(PublicActionKeys.ANNOTATE_WITH_FLANKING_SEQUENCE);
    }

    @Override
    public AlgoAction getTrioAnalysisAction()
    {
        return (AlgoAction)this.actionManager.getAction(PublicActionKeys.TRIO_ANALYSIS);
    }

    public AlgoAction getLocalRealignmentAction()
    {
        // Uses the same key-and-cast lookup as the overridden getters.
        return (AlgoAction)this.actionManager.getAction(PublicActionKeys.LOCAL_REALIGNMENT_ACTION_KEY);
    }

    @Override
    public AlgoAction getRareVariantCallerAction()
    {
        return (AlgoAction)this.actionManager.getAction(PublicActionKeys.RARE_VARIANT_VALLER_ACTION_KEY);
    }

    @Override
    public AlgoAction getFixedPloidyVariantCallerAction()
    {
        return (AlgoAction)this.actionManager.getAction(PublicActionKeys.FIXED_PLOIDY_VARIANT_CALLER_ACTION_KEY);
    }

    @Override
    public AlgoAction getModelFreeVariantCallerAction()
    {
        return (AlgoAction)this.actionManager.getAction(PublicActionKeys.MODEL_FREE_VARIANT_CALLER_ACTION_KEY);
    }

    @Override
    public AlgoAction getMutationTesterToolAction()
    {
        return (AlgoAction)this.actionManager.getAction(PublicActionKeys.MUTATION_TESTER_TOOL_ACTION_KEY);
    }
}
