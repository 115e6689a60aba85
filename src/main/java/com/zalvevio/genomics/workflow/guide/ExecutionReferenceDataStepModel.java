/*
 * Reference-data step whose candidate locations come from the execution environment currently
 * selected in the input. The answers therefore change when the user picks another environment. The
 * preferred location is the first one in that list. BranchingReferenceDataStepModel asks
 * isReadyToCheckIfDataAvailableInPreferredLocation before asking whether the data is there.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.List;

public class ExecutionReferenceDataStepModel extends AbstractReferenceDataStepModel {

    private final ExecutionReferenceDataStepModelInput executionInput;

    /**
     * Key under which the add-on provider stores this model in the guide state.
     */
    public final static String REFERENCE_DATA_STEP_MODEL_GUIDE_STATE_KEY = "referenceDataStepModel";

    public ExecutionReferenceDataStepModel(ExecutionReferenceDataStepModelInput input, ClcWizardStepModel nextStep) {
        super(input, nextStep);
        this.executionInput = input;
    }

    public boolean isReadyToCheckIfDataAvailableInPreferredLocation() {
        AlgoExecutionEnvironment env = executionInput.getExeEnv();
        // A null environment means none is selected yet, so the preferred location cannot be
        // judged.
        if (env == null) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean isDataAvailableInPreferredLocation() {
        final List<? extends ReferenceDataLocation> dataLocations = getDataLocations();
        // With no locations there is no preferred one, so this reports false rather than indexing
        // an empty list.
        if (dataLocations.isEmpty()) {
            return false;
        }
        ReferenceDataLocation preferredLocation = dataLocations.get(0);
        return isDataAvailable(preferredLocation);
    }

    @Override
    protected List<? extends ReferenceDataLocation> getDataLocations() {
        // The environment is read from the input on every call, so a new selection takes effect
        // right away.
        AlgoExecutionEnvironment env = executionInput.getExeEnv();
        return WorkflowGuideReferenceDataTools.getReferenceDataLocations(referenceDataFacade, env);
    }

    @Override
    protected String getReferenceDataSetNotAvailablePreamble() {
        // Uses the guide data set's full name from the input, not the resolved data set's name.
        return "The reference data set " + executionInput.getReferenceDataSet().getFullName() + " must be downloaded before proceeding. ";

    }

    public interface ExecutionReferenceDataStepModelInput extends AbstractReferenceDataStepModel.ReferenceDataStepModelInput {

        AlgoExecutionEnvironment getExeEnv();

    }

}
