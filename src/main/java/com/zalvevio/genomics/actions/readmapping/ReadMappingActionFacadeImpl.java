package com.zalvevio.genomics.actions.readmapping;

import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardPrepender;
import com.zalvevio.api.clc.gui.wizard.WizardStepAppender;
import com.zalvevio.api.free.actions.framework.ActionManager;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.actions.readmapping.ReadMappingActionFacade;

/**
 * Implementation of ReadMappingActionFacade which relies on the workbench specific classes to do the actual work.
 *
 */
public class ReadMappingActionFacadeImpl extends ReadMappingActionFacade
{

    /**
     * The action manager is fetched once, when the facade is constructed. Actions are looked up
     * again on every call.
     */
    private ActionManager actionManager = WorkbenchManager.getSharedInstance().getActionManager();

    /**
     * Get the AlgoAction for mapping reads to a known reference.
     *
     * @return the AlgoAction
     */
    @Override
    public AlgoAction getReadMappingAction()
    {
        // Assumes the action registered under this key is an AlgoAction. Any other type fails the
        // cast.
        return (AlgoAction) actionManager.getAction(PublicActionKeys.READ_MAPPING_ACTION_KEY);
    }

    /**
     * Get the AlgoAction for mapping the reads in a contig back to the contig sequence that was constructed from the reads.
     *
     * @return the AlgoAction
     */
    public AlgoAction getContigReadMappingAction()
    {
        // Same lookup-and-cast as above, using the contig read mapping key.
        return (AlgoAction) actionManager.getAction(PublicActionKeys.CONTIG_READ_MAPPING_ACTION_KEY);
    }

    /**
     * Get the WizardPrepender for the read mapping wizard steps
     *
     * @return the WizardPrepender
     */
    public WizardPrepender getReadMappingWizardPrepender()
    {
        // Returns the shared static instances from ReadMappingAction, so every caller gets the
        // same appender objects. Changing them there changes every wizard built through this
        // facade.
        return ReadMappingAction.WIZARD_PREPENDER;
    }

    /**
     * Get the WizardStepAppender for adding reference selection
     *
     * @return The WizardStepAppender
     */
    public WizardStepAppender getReadMappingReferenceStepAppender()
    {
        return ReadMappingAction.REFERENCES_STEP_APPENDER;
    }

    /**
     * Get the WizardGroupAppender for adding reference input selection only
     *
     * @return The WizardGroupAppender
     */
    public WizardGroupAppender getReadMappingReferenceGroupAppender()
    {
        return ReadMappingAction.REFERENCES_GROUP_APPENDER;
    }

    /**
     * Get the WizardGroupAppender for reference masking options
     *
     * @return The WizardGroupAppender
     */
    public WizardGroupAppender getReadMappingMaskingGroupAppender()
    {
        return ReadMappingAction.MASKING_GROUP_APPENDER;
    }

    /**
     * Get the WizardStepAppender for adding algorithm parameters options
     *
     * @return the WizardStepAppender
     */
    public WizardStepAppender getReadMappingParametersStepAppender()
    {
        return ReadMappingAction.MAPPING_STEP_APPENDER;
    }

    /**
     * Get the WizardGroupAppender for adding read alignment parameters
     *
     * @return The WizardGroupAppender
     */
    public WizardGroupAppender getReadMappingAlignmentParametersGroupAppender()
    {
        return ReadMappingAction.ALIGNMENT_GROUP_APPENDER;
    }

    /**
     * Get the WizardGroupAppender for adding match handling options
     *
     * @return The WizardGroupAppender
     */
    public WizardGroupAppender getReadMappingMatchHandlingGroupAppender()
    {
        return ReadMappingAction.MATCH_HANDLING_GROUP_APPENDER;
    }

    /**
     * Get the WizardGroupAppender for adding output options
     *
     * @return The WizardGroupAppender
     */
    public WizardGroupAppender getReadMappingOutputOptionsGroupAppender()
    {
        // The output options group is exposed only here. The read mapping prepender never appends
        // it.
        return ReadMappingAction.OUTPUT_OPTIONS_APPENDER;
    }
}
