// Stand-in for the workbench's WizardContentsFactory: makes the widgets and constraints of wizard steps.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoInputSelection;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WizardContentsFactory {

    /** Radio buttons, one per value of a key. */
    public static class RadioButtons {
        private final WizardState state;

        RadioButtons(WizardState state) {
            this.state = state;
        }

        public <E> Map<E, WizardWidget> forKey(Key<E> key) {
            Map<E, WizardWidget> result = new LinkedHashMap<>();
            for (E value : key.getType().getEnumConstants()) {
                result.put(value, new KeyWidget<>(state, key, value, null, true, String.valueOf(value)));
            }
            return result;
        }
    }

    /** Check boxes that store one of two values. */
    public static class CheckBoxes {
        private final WizardState state;

        CheckBoxes(WizardState state) {
            this.state = state;
        }

        public <E> WizardWidget chooser(Key<E> key, E checked, E unchecked) {
            return new KeyWidget<>(state, key, checked, unchecked, true, key.getShortDescription());
        }
    }

    /** Object browsers for keys that refer to data objects. */
    public static class Browsers {
        private final WizardState state;

        Browsers(WizardState state) {
            this.state = state;
        }

        public WizardWidget restricted(ClcObjectKey key, MultiSelectRestrictor restrictor) {
            return new KeyWidget<>(state, key);
        }
    }

    /** Rules over the values of a step. */
    public static class Constraints {
        private final WizardState state;

        Constraints(WizardState state) {
            this.state = state;
        }

        /** The key must have a value while the state is enabled. */
        public WizardConstraint mandatory(Key<?> key) {
            return constraint(Set.of(key.getUniqueKey()), handler -> {
                if (state.isEnabled() && key.getAll().isEmpty()) {
                    handler.put(InputError.createMissingInputError(key.getShortDescription() + " must be specified"));
                }
            });
        }

        /** The keys that the checker enables must pass its validation. */
        public WizardConstraint asSpecified(KeyChecker checker, Collection<? extends Key<?>> keys) {
            Set<String> ids = new LinkedHashSet<>();
            for (Key<?> k : keys) {
                ids.add(k.getUniqueKey());
            }
            return constraint(ids, handler -> {
                if (!state.isEnabled() || checker == null) {
                    return;
                }
                AlgoInputSelection selection = new AlgoInputSelection(state.getStepModel().getSelectedObjects());
                Activity activity = new Activity();
                try {
                    List<Key<?>> enabled = new ArrayList<>();
                    for (Key<?> k : keys) {
                        if (checker.isEnabled(k, selection, activity)) {
                            enabled.add(k);
                        }
                    }
                    checker.validate(enabled, selection, (k, message) -> handler.put(InputError.createIllegalInputError(message)), activity);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (IllegalArgumentException e) {
                    handler.put(InputError.createIllegalInputError(e.getMessage()));
                }
            });
        }

        /** At least one of the check boxes must be selected. */
        public WizardConstraint atLeastOneSelected(BooleanKey... keys) {
            Set<String> ids = new LinkedHashSet<>();
            List<String> labels = new ArrayList<>();
            for (BooleanKey k : keys) {
                ids.add(k.getUniqueKey());
                labels.add(k.getShortDescription());
            }
            return constraint(ids, handler -> {
                if (!state.isEnabled()) {
                    return;
                }
                for (BooleanKey k : keys) {
                    if (k.get()) {
                        return;
                    }
                }
                handler.put(InputError.createMissingInputError("Select at least one of: " + String.join(", ", labels)));
            });
        }

        private static WizardConstraint constraint(Set<String> keys, java.util.function.Consumer<WizardErrorHandler> check) {
            return new WizardConstraint() {
                @Override
                public void checkValidity(WizardErrorHandler errorHandler) {
                    check.accept(errorHandler);
                }

                @Override
                public Set<String> getParameterKeys() {
                    return keys;
                }
            };
        }
    }

    public WizardWidget widget(WizardState state, Key<?> key) {
        return new KeyWidget<>(state, key);
    }

    public RadioButtons radioButtons(WizardState state) {
        return new RadioButtons(state);
    }

    public CheckBoxes checkBoxes(WizardState state) {
        return new CheckBoxes(state);
    }

    public Browsers browsers(WizardState state) {
        return new Browsers(state);
    }

    public Constraints constraints(WizardState state) {
        return new Constraints(state);
    }
}
