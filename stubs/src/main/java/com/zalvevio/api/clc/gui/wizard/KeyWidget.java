// Stand-in for the workbench's parameter widgets: a label and an editor bound to one key, or one choice of it.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.base.algorithm.parameter.keys.BasicKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.NavigationAreaList;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class KeyWidget<T> implements WizardWidget {
    private final WizardState state;
    private final Key<T> key;
    /** For a choice: the value chosen by this widget, and the value when it is not chosen. */
    private final T choice;
    private final T otherChoice;
    private final boolean isChoice;
    private final String label;
    private JComponent editor;
    /** The radio buttons of the other values of the key, of which one is selected at a time. */
    ButtonGroup group;
    /** For a key of data objects: the restrictor of its browser, or null when it takes any object of the key's types. */
    MultiSelectRestrictor choosable;
    private JButton browse;

    public KeyWidget(WizardState state, Key<T> key) {
        this(state, key, null, null, false, key.getShortDescription());
    }

    KeyWidget(WizardState state, Key<T> key, T choice, T otherChoice, boolean isChoice, String label) {
        this.state = state;
        this.key = key;
        this.choice = choice;
        this.otherChoice = otherChoice;
        this.isChoice = isChoice;
        this.label = label;
    }

    public Key<T> getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return state.isEnabled();
    }

    @Override
    public void addTo(WizardWidgetContainer container) {
        if (isChoice) {
            // A value of an enumeration without a text of its own is shown by its name, in words.
            String text = choice instanceof Enum && label.equals(((Enum<?>) choice).name())
                    ? label.charAt(0) + label.substring(1).toLowerCase().replace('_', ' ') : label;
            editor = otherChoice == null ? new JRadioButton(text) : new JCheckBox(label);
            container.add(editor, WizardWidgetContainer.Modifier.NORMAL);
        } else if (key.getType() == Boolean.class) {
            editor = new JCheckBox(label);
            container.add(editor, WizardWidgetContainer.Modifier.NORMAL);
        } else {
            editor = new JTextField(12);
            JComponent shown = editor;
            if (key instanceof ClcObjectKey) {
                // The objects are chosen from the workspace and the navigation area.
                ((JTextField) editor).setEditable(false);
                browse = new JButton("...");
                browse.addActionListener(e -> {
                    // Objects of the key's types, that the browser's restrictor (if any) takes.
                    MultiSelectRestrictor types = new MultiSelectKeyBasedRestrictor((ClcObjectKey) key);
                    MultiSelectRestrictor restrictor = choosable == null ? types
                            : (selected, o) -> types.canAddObject(selected, o) && choosable.canAddObject(selected, o);
                    ClcObject[] chosen = NavigationAreaList.choose(editor, restrictor, key.getMultiplicity().n2 > 1);
                    if (chosen != null) {
                        ((ClcObjectKey) key).putClcObjects(Arrays.asList(chosen));
                        state.widgetChanged(this);
                    }
                });
                shown = new JPanel(new BorderLayout());
                shown.add(editor, BorderLayout.CENTER);
                shown.add(browse, BorderLayout.EAST);
            }
            container.addLabeled(label, shown, WizardWidgetContainer.Modifier.HORZ_EXPAND);
        }
        if (editor instanceof AbstractButton) {
            if (group != null) {
                group.add((AbstractButton) editor);
            }
            // Ticking or choosing changes the value at once, and the widgets that depend on it.
            ((AbstractButton) editor).addActionListener(e -> state.widgetChanged(this));
        }
        editor.setToolTipText(key.getLongDescription());
        updateWidget();
    }

    @Override
    public void updateWidget() {
        if (editor == null) {
            return;
        }
        editor.setEnabled(state.isEnabled());
        if (browse != null) {
            browse.setEnabled(state.isEnabled());
        }
        T value;
        try {
            value = key.get();
        } catch (IllegalArgumentException e) {
            // A typed value that can't be read stays as typed; the step's validation reports it.
            return;
        }
        if (isChoice) {
            ((AbstractButton) editor).setSelected(Objects.equals(value, choice));
        } else if (editor instanceof AbstractButton) {
            ((AbstractButton) editor).setSelected(Boolean.TRUE.equals(value));
        } else {
            // A chooser shows the names of all the chosen objects.
            ((JTextField) editor).setText(value == null ? "" : browse != null
                    ? String.join(", ", key.getAll().stream().map(String::valueOf).toList()) : String.valueOf(value));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateParameters(WizardErrorHandler errorHandler) {
        if (editor != null && state.isEnabled()) {
            if (isChoice) {
                boolean selected = ((AbstractButton) editor).isSelected();
                if (selected) {
                    key.put(choice);
                } else if (otherChoice != null) {
                    key.put(otherChoice);
                }
            } else if (editor instanceof AbstractButton) {
                key.put((T) Boolean.valueOf(((AbstractButton) editor).isSelected()));
            } else if (browse == null) {
                String text = ((JTextField) editor).getText().trim();
                if (key instanceof BasicKey && (!text.isEmpty() || key.get() != null)) {
                    ((BasicKey<T>) key).getParameters().putValue(key.getUniqueKey(), text);
                }
            }
        }
        if (!state.isEnabled() || isChoice) {
            return;
        }
        try {
            T value = key.get();
            if (value != null) {
                key.validate(value, (k, message) -> errorHandler.put(InputError.createIllegalInputError(message)), null);
            }
        } catch (IllegalArgumentException e) {
            errorHandler.put(InputError.createIllegalInputError(key.getShortDescription() + ": " + e.getMessage()));
        }
    }

    @Override
    public Set<String> getParameterKeys() {
        return Collections.singleton(key.getUniqueKey());
    }

    @Override
    public String toString() {
        return label + (isChoice ? "" : " = " + key.getUserString());
    }
}
