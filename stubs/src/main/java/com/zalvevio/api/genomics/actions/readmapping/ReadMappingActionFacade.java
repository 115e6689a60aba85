// Stand-in for the workbench's ReadMappingActionFacade: the read mapping actions and wizard parts, for other tools.
package com.zalvevio.api.genomics.actions.readmapping;

import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardPrepender;
import com.zalvevio.api.clc.gui.wizard.WizardStepAppender;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.workbench.FacadeRegistry;

public abstract class ReadMappingActionFacade {
    public static ReadMappingActionFacade getInstance() {
        return FacadeRegistry.get(ReadMappingActionFacade.class);
    }

    public abstract AlgoAction getReadMappingAction();

    public abstract AlgoAction getContigReadMappingAction();

    public abstract WizardPrepender getReadMappingWizardPrepender();

    public abstract WizardStepAppender getReadMappingReferenceStepAppender();

    public abstract WizardGroupAppender getReadMappingReferenceGroupAppender();

    public abstract WizardGroupAppender getReadMappingMaskingGroupAppender();

    public abstract WizardStepAppender getReadMappingParametersStepAppender();

    public abstract WizardGroupAppender getReadMappingAlignmentParametersGroupAppender();

    public abstract WizardGroupAppender getReadMappingMatchHandlingGroupAppender();

    public abstract WizardGroupAppender getReadMappingOutputOptionsGroupAppender();
}
