// Stand-in for the workbench's AlgoWizardStepModel: a wizard step over an algorithm's parameters.
package com.zalvevio.api.free.algorithm.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlgoWizardStepModel extends ClcWizardStepModel {
    /** A titled group of widgets in a step, each with its indent. */
    public static class Group {
        private final String title;
        private final Map<WizardWidget, Integer> widgets = new LinkedHashMap<>();

        public Group(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void add(WizardWidget widget, int indent) {
            widgets.put(widget, indent);
        }

        public Map<WizardWidget, Integer> getWidgets() {
            return widgets;
        }
    }

    private final AlgoParameters parameters;
    private String stepId;
    private String title;
    private final List<Group> groups = new ArrayList<>();
    private final List<WizardConstraint> constraints = new ArrayList<>();

    public AlgoWizardStepModel(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        super(nextStep);
        this.parameters = parameters;
    }

    /** Names a step that the wizard builders fill. */
    public void setTitle(String stepId, String title) {
        this.stepId = stepId;
        this.title = title;
    }

    @Override
    public String getUniqueStepID() {
        return stepId != null ? stepId : super.getUniqueStepID();
    }

    @Override
    public String getShortDescription() {
        return title != null ? title : super.getShortDescription();
    }

    public AlgoParameters getParameters() {
        return parameters;
    }

    /** The typed view of the step's parameters, for steps that have one. */
    protected com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter getParameterInterpreter(AlgoParameters parameters) {
        return null;
    }

    public ClcObject[] getSelectedObjects() {
        ClcWizardModel model = getModel();
        return model == null ? null : model.getSelectedObjects();
    }

    public boolean knowsSelectedObjects() {
        return getSelectedObjects() != null;
    }

    public void putValue(String key, Object value) {
        parameters.putValue(key, value);
    }

    /** Puts the values this step shows back to their defaults. */
    public void restoreToFactory() {
        for (Group g : groups) {
            for (WizardWidget w : g.getWidgets().keySet()) {
                for (String key : w.getParameterKeys()) {
                    parameters.remove(key);
                }
            }
        }
    }

    public Group addGroup(String title) {
        Group g = new Group(title);
        groups.add(g);
        return g;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void addConstraint(WizardConstraint constraint) {
        constraints.add(constraint);
    }

    @Override
    public List<InputError> validate() {
        List<InputError> errors = new ArrayList<>();
        for (Group g : groups) {
            for (WizardWidget w : g.getWidgets().keySet()) {
                w.updateParameters(errors::add);
            }
        }
        for (WizardConstraint c : constraints) {
            c.checkValidity(errors::add);
        }
        return errors;
    }
}
