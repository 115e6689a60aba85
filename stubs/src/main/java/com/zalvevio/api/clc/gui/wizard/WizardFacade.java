// Stand-in for the workbench's WizardFacade: default wizard steps made from parameter keys.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WizardFacade {
    private static final WizardFacade INSTANCE = new WizardFacade();
    private final WizardContentsFactory contentsFactory = new WizardContentsFactory();

    public static WizardFacade getInstance() {
        return INSTANCE;
    }

    public WizardContentsFactory getWizardContentsFactory() {
        return contentsFactory;
    }

    /** From now on, every wizard shows keys of this class (or a subclass) with the factory's widgets. */
    public <K extends Key<?>> void registerDefaultWizardWidget(Class<K> keyClass, WizardWidgetFactory factory) {
        contentsFactory.register(keyClass, factory);
    }

    public WizardBuilder createWizardBuilder(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        return new WizardBuilder(parameters, nextStep);
    }

    /**
     * hiddenKeys is ignored in this stub, so the keys named there still get widgets in the steps
     * it builds, unlike the workbench, which leaves those keys out of the wizard.
     */
    public WizardBuilder createWizardBuilder(AlgoParameters parameters, ClcWizardStepModel nextStep, String[] hiddenKeys) {
        return new WizardBuilder(parameters, nextStep);
    }

    public WizardSaveStepBuilder createSaveStepBuilder(AlgoParameters parameters) {
        return new WizardSaveStepBuilder(new AlgoSaveWizardStepModel(parameters));
    }

    /**
     * hiddenKeys is ignored here too, so this gives the same save step as the overload without it,
     * unlike the workbench, which hides those keys in the save step.
     */
    public WizardSaveStepBuilder createSaveStepBuilder(AlgoParameters parameters, String[] hiddenKeys) {
        return createSaveStepBuilder(parameters);
    }

    /** The keys outside the output options, by the top-level group they belong to. */
    private static Map<ParameterGroup, List<Key<?>>> byStep(Collection<? extends Key<?>> keys, boolean outputOptions) {
        Map<ParameterGroup, List<Key<?>>> result = new LinkedHashMap<>();
        for (Key<?> k : keys) {
            ParameterGroup top = k.getGroup() == null ? ParameterGroup.DEFAULT : k.getGroup().getTopLevel();
            if ((top == ParameterGroup.OUTPUT_OPTIONS) == outputOptions) {
                result.computeIfAbsent(top, g -> new ArrayList<>()).add(k);
            }
        }
        return result;
    }

    public WizardGroupAppender createDefaultGroupAppender(KeyChecker checker, Collection<? extends Key<?>> keys) {
        return (builder, state, wcf) -> {
            for (Key<?> k : keys) {
                builder.appendWidget(wcf.widget(state, k));
            }
            builder.addConstraint(wcf.constraints(state).asSpecified(checker, keys));
        };
    }

    public WizardStepAppender createDefaultStepAppender(KeyChecker checker, Collection<? extends Key<?>> keys) {
        return (builder, wcf) -> {
            Map<String, List<Key<?>>> groups = new LinkedHashMap<>();
            for (Key<?> k : keys) {
                String name = k.getGroup() == null ? ParameterGroup.DEFAULT.getName() : k.getGroup().getName();
                groups.computeIfAbsent(name, g -> new ArrayList<>()).add(k);
            }
            for (Map.Entry<String, List<Key<?>>> e : groups.entrySet()) {
                builder.appendGroup(e.getKey()).append(createDefaultGroupAppender(checker, e.getValue()), builder.getState(), wcf);
            }
        };
    }

    public WizardPrepender createDefaultWizardPrepender(KeyChecker checker, Collection<? extends Key<?>> keys) {
        return (builder, wcf) -> {
            List<Map.Entry<ParameterGroup, List<Key<?>>>> steps = new ArrayList<>(byStep(keys, false).entrySet());
            for (int i = steps.size() - 1; i >= 0; i--) {
                ParameterGroup top = steps.get(i).getKey();
                builder.prependStep(top.getName(), top.getDescription()).append(createDefaultStepAppender(checker, steps.get(i).getValue()), wcf);
            }
        };
    }

    /** One step per top-level parameter group, in front of nextStep; output options are left to the save step. */
    public ClcWizardStepModel createDefaultParameterSteps(KeyChecker checker, Collection<? extends Key<?>> keys, ClcWizardStepModel nextStep) {
        AlgoParameters parameters = keys.isEmpty() ? new AlgoParameters() : parametersOf(keys.iterator().next());
        WizardBuilder builder = createWizardBuilder(parameters, nextStep);
        builder.prepend(createDefaultWizardPrepender(checker, keys), contentsFactory);
        return builder.getFirstStep();
    }

    public AlgoSaveWizardStepModel createDefaultSaveStepModel(KeyChecker checker, Collection<? extends Key<?>> keys) {
        AlgoParameters parameters = keys.isEmpty() ? new AlgoParameters() : parametersOf(keys.iterator().next());
        WizardSaveStepBuilder builder = createSaveStepBuilder(parameters);
        List<Key<?>> output = new ArrayList<>();
        for (List<Key<?>> l : byStep(keys, true).values()) {
            output.addAll(l);
        }
        builder.append(createDefaultGroupAppender(checker, output), builder.getState(), contentsFactory);
        return builder.finish();
    }

    private static AlgoParameters parametersOf(Key<?> key) {
        if (key instanceof com.zalvevio.api.base.algorithm.parameter.keys.BasicKey) {
            return ((com.zalvevio.api.base.algorithm.parameter.keys.BasicKey<?>) key).getParameters();
        }
        return new AlgoParameters();
    }
}
