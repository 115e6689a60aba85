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
            javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
            for (E value : key.getType().getEnumConstants()) {
                KeyWidget<E> widget = new KeyWidget<>(state, key, value, null, true, String.valueOf(value));
                widget.group = group;
                result.put(value, widget);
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

        public WizardWidget forKey(Key<Boolean> key) {
            return new KeyWidget<>(state, key);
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

        /** A browser that lets only the objects the restrictor takes be chosen: others given are reported. */
        public WizardWidget restricted(ClcObjectKey key, MultiSelectRestrictor restrictor) {
            return new KeyWidget<com.zalvevio.api.base.algorithm.parameter.ClcUrlBean>(state, key) {
                {
                    choosable = restrictor;
                }

                @Override
                public void updateParameters(WizardErrorHandler errorHandler) {
                    super.updateParameters(errorHandler);
                    if (!state.isEnabled() || restrictor == null) {
                        return;
                    }
                    List<com.zalvevio.api.free.datatypes.ClcObject> chosen = new ArrayList<>();
                    for (com.zalvevio.api.free.datatypes.ClcObject o : key.getClcObjects(com.zalvevio.api.free.workbench.WorkbenchManager.getSharedInstance())) {
                        if (restrictor.canAddObject(chosen.toArray(new com.zalvevio.api.free.datatypes.ClcObject[0]), o)) {
                            chosen.add(o);
                        } else {
                            String why = restrictor.getLastRefusal().isEmpty() ? restrictor.getRestrictionDescription() : restrictor.getLastRefusal();
                            errorHandler.put(InputError.createIllegalInputError(key.getShortDescription() + ": " + o.getName() + " can't be chosen: " + why));
                        }
                    }
                }
            };
        }

        public WizardWidget forKey(ClcObjectKey key) {
            return new KeyWidget<>(state, key);
        }

        /** A list of the values the source offers, of which the key holds those picked. */
        public <T> WizardWidget pickList(Key<T> key, com.zalvevio.api.base.math.misc.Source<? extends Collection<T>> offered,
                java.util.function.Function<T, String> names) {
            return new KeyWidget<T>(state, key) {
                @Override
                public void updateParameters(WizardErrorHandler errorHandler) {
                    if (!state.isEnabled()) {
                        return;
                    }
                    Collection<T> values = offered.get();
                    for (T picked : key.getAll()) {
                        if (!values.contains(picked)) {
                            List<String> shown = new ArrayList<>();
                            values.forEach(v -> shown.add(names.apply(v)));
                            errorHandler.put(InputError.createIllegalInputError(names.apply(picked) + " is not one of " + shown));
                        }
                    }
                }

                @Override
                public String toString() {
                    List<String> shown = new ArrayList<>();
                    if (state.isEnabled()) {
                        offered.get().forEach(v -> shown.add(names.apply(v)));
                    }
                    return getLabel() + " = " + key.getAll() + " of " + shown;
                }
            };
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

        /** The number must be odd while the state is enabled. */
        public WizardConstraint odd(Key<Integer> key) {
            return constraint(Set.of(key.getUniqueKey()), handler -> {
                Integer v = key.get();
                if (state.isEnabled() && v != null && v % 2 == 0) {
                    handler.put(InputError.createIllegalInputError(key.getShortDescription() + " must be odd, was " + v));
                }
            });
        }

        /** The first key's value must not be above the second's, while the state is enabled. */
        public WizardConstraint lessThanOrEqual(Key<Integer> smaller, Key<Integer> larger) {
            return constraint(new LinkedHashSet<>(List.of(smaller.getUniqueKey(), larger.getUniqueKey())), handler -> {
                Integer a = smaller.get();
                Integer b = larger.get();
                if (state.isEnabled() && a != null && b != null && a > b) {
                    handler.put(InputError.createInconsistentInputError(smaller.getShortDescription() + " must not be above " + larger.getShortDescription()));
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

    private final Map<Class<?>, WizardWidgetFactory> factories = new LinkedHashMap<>();

    synchronized void register(Class<?> keyClass, WizardWidgetFactory factory) {
        factories.put(keyClass, factory);
    }

    /** The widget registered for the key's class or its nearest superclass, or a plain key widget. */
    public WizardWidget widget(WizardState state, Key<?> key) {
        for (Class<?> c = key.getClass(); c != null; c = c.getSuperclass()) {
            WizardWidgetFactory f;
            synchronized (this) {
                f = factories.get(c);
            }
            if (f != null) {
                return f.widget(state, key);
            }
        }
        return new KeyWidget<>(state, key);
    }

    /** Fixed texts in a step. */
    public static class Labels {
        private final WizardState state;

        Labels(WizardState state) {
            this.state = state;
        }

        public WizardWidget fixed(String text) {
            return new WizardWidget() {
                @Override
                public void addTo(WizardWidgetContainer container) {
                    container.add(new javax.swing.JLabel(text), WizardWidgetContainer.Modifier.NORMAL);
                }

                @Override
                public void updateWidget() {
                }

                @Override
                public void updateParameters(WizardErrorHandler errorHandler) {
                }

                @Override
                public Set<String> getParameterKeys() {
                    return java.util.Collections.emptySet();
                }

                @Override
                public String toString() {
                    return text;
                }
            };
        }

        /** A text made anew from the source whenever one of the keys changes. */
        public WizardWidget dynamic(com.zalvevio.api.base.math.misc.Source<String> text, Key<?>... keys) {
            return new WizardWidget() {
                private javax.swing.JLabel label;

                @Override
                public void addTo(WizardWidgetContainer container) {
                    label = new javax.swing.JLabel(text.get());
                    container.add(label, WizardWidgetContainer.Modifier.NORMAL);
                }

                @Override
                public void updateWidget() {
                    if (label != null) {
                        label.setText(text.get());
                    }
                }

                @Override
                public void updateParameters(WizardErrorHandler errorHandler) {
                }

                @Override
                public Set<String> getParameterKeys() {
                    Set<String> ids = new LinkedHashSet<>();
                    for (Key<?> k : keys) {
                        ids.add(k.getUniqueKey());
                    }
                    return ids;
                }

                @Override
                public String toString() {
                    return text.get();
                }
            };
        }
    }

    /** Plain widgets of one kind (text fields, combo boxes, spinners) for keys. */
    public static class KeyWidgets {
        private final WizardState state;

        KeyWidgets(WizardState state) {
            this.state = state;
        }

        public WizardWidget forKey(Key<?> key) {
            return new KeyWidget<>(state, key);
        }
    }

    public KeyWidgets fields(WizardState state) {
        return new KeyWidgets(state);
    }

    /**
     * In this stub this gives the same text-field widgets as fields, unlike the workbench, where
     * the widgets are combo boxes.
     */
    public KeyWidgets comboBoxes(WizardState state) {
        return new KeyWidgets(state);
    }

    /**
     * In this stub this gives the same text-field widgets as fields, unlike the workbench, where
     * the widgets are spinners.
     */
    public KeyWidgets spinners(WizardState state) {
        return new KeyWidgets(state);
    }

    public Labels labels(WizardState state) {
        return new Labels(state);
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
