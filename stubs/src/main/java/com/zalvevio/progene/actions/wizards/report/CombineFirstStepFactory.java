// Stand-in for the workbench's CombineFirstStepFactory: the first step of the report combining tools: the order of the input reports and the tool's options, checked by their keys.
package com.zalvevio.progene.actions.wizards.report;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.base.algo.report.OrderedReportStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class CombineFirstStepFactory {
    private CombineFirstStepFactory() {
    }

    public static ClcWizardStepModel createFirstStep(AlgoParameters parameters, AlgoParametersInterpreter interpreter, OrderedReportStrategy strategy,
                                                     WorkbenchManager manager, Supplier<AlgoAction.AlgoWizardModel> model, ClcWizardStepModel nextStep) {
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep);
        WizardStepBuilder step = builder.prependStep("combine_reports", "Report options");
        WizardState state = step.getState();
        WizardGroupBuilder order = step.appendGroup("Order of the reports");
        order.appendWidget(wcf.labels(state).dynamic(() -> {
            AlgoAction.AlgoWizardModel m = model.get();
            if (m == null || m.getSelectedObjects() == null) {
                return "Reports: unknown";
            }
            List<String> names = new ArrayList<>();
            for (Report r : strategy.order(m.getSelectedObjects())) {
                names.add(r.getName());
            }
            return "Reports: " + String.join("; ", names);
        }, strategy.getOrderKey()));
        order.appendWidget(wcf.widget(state, strategy.getOrderKey()));
        WizardGroupBuilder options = step.appendGroup("Options");
        List<Key<?>> optionKeys = new ArrayList<>();
        for (Key<?> k : interpreter.getKeyObjects()) {
            if (k != strategy.getOrderKey() && !k.getUniqueKey().equals(strategy.getOrderKey().getUniqueKey())) {
                options.appendWidget(wcf.widget(state, k));
                optionKeys.add(k);
            }
        }
        options.addConstraint(wcf.constraints(state).asSpecified(interpreter.createKeyChecker(manager), optionKeys));
        return builder.getFirstStep();
    }
}
