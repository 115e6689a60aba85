// Stand-in for the workbench's GenomicsAlgoActionFacade: the genomics actions, for other tools.
package com.zalvevio.api.genomics.actions;

import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.workbench.FacadeRegistry;

public abstract class GenomicsAlgoActionFacade {
    public static GenomicsAlgoActionFacade getInstance() {
        return FacadeRegistry.get(GenomicsAlgoActionFacade.class);
    }

    public abstract AlgoAction getReadMappingAction();

    public abstract AlgoAction getCompareVariantsWithinGroupAction();

    public abstract AlgoAction getFisherExactTestAction();

    public abstract AlgoAction getAnnotateWithOverlapInformationAction();

    public abstract AlgoAction getFilterBasedOnOverlapAction();

    public abstract AlgoAction getExtractReadsBasedOnOverlapAction();

    public abstract AlgoAction getIdentifyGraphThresholdAction();

    public abstract AlgoAction getAnnotateWithFlankingSequenceAction();

    public abstract AlgoAction getTrioAnalysisAction();

    public abstract AlgoAction getRareVariantCallerAction();

    public abstract AlgoAction getFixedPloidyVariantCallerAction();

    public abstract AlgoAction getModelFreeVariantCallerAction();

    public abstract AlgoAction getMutationTesterToolAction();
}
