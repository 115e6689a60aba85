// Stand-in for the workbench's AssemblyActionFacade: the assembly tools' actions and wizard steps, from the implementation the plug-in registers.
package com.zalvevio.api.genomics.actions.assembly;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.FacadeRegistry;
import com.zalvevio.api.free.workbench.WorkbenchManager;

public abstract class AssemblyActionFacade {
    public static AssemblyActionFacade getInstance() {
        return FacadeRegistry.get(AssemblyActionFacade.class);
    }

    public abstract AlgoAction getBuiltInDeNovoAssemblyAction(WorkbenchManager manager);

    public abstract AlgoAction getBuiltInReferenceAssemblyAction(WorkbenchManager manager);

    public abstract AlgoWizardStepModel getBuiltInReferenceAssemblyActionWizard(WorkbenchManager manager, AlgoParameters parameters, ClcWizardStepModel nextStep);

    public abstract AlgoWizardStepModel getBuiltInDeNovoActionWizard(WorkbenchManager manager, AlgoParameters parameters, ClcWizardStepModel nextStep);

    public abstract AlgoSaveWizardStepModel getBuiltInAssemblySaveStep(AlgoParameters parameters);
}
