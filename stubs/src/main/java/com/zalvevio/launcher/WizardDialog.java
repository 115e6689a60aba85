// Stand-in for the workbench's algo wizard dialog: input selection, the action's steps, then the run.
package com.zalvevio.launcher;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.AlgoActionRunner;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Runs an action's wizard in a modal dialog driven by the Next button. The first press checks the
 * selected objects one at a time against the restrictor, then creates the algo, its parameters,
 * its first step and the wizard model. Later presses validate and commit the current step, then
 * show the next step or finish. Showing a step puts either the step's own view or titled
 * GroupPanels of its widgets in the centre, with a listener that writes the widget values back and
 * then refreshes them. finish disposes the dialog, runs the algo with CallableExecutor.DIRECT on
 * the model's selected objects, and passes the outputs to the current workspace's edit, showing
 * any exception in a message box.
 */
final class WizardDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final WorkbenchManager manager;
    private final AlgoAction action;
    private final JPanel content = new JPanel(new BorderLayout());
    private final JLabel errors = new JLabel(" ");
    private final JButton next = new JButton("Next");
    private final JList<ClcObject> inputList;
    private MultiSelectRestrictor restrictor;
    private Algo algo;
    private ClcWizardModel model;
    private ClcWizardStepModel step;
    private final List<WizardWidget> widgets = new ArrayList<>();

    WizardDialog(JFrame owner, WorkbenchManager manager, AlgoAction action, List<ClcObject> workspace, List<ClcObject> selected) {
        super(owner, action.getName(), true);
        this.manager = manager;
        this.action = action;
        inputList = new JList<>(workspace.toArray(new ClcObject[0]));
        // The wizard starts from the objects selected in the main window.
        inputList.setSelectedIndices(selected.stream().mapToInt(workspace::indexOf).toArray());
        restrictor = action.createRestrictor(w -> errors.setText(w));
        content.add(new JLabel(restrictor == null ? "" : restrictor.getRestrictionDescription()), BorderLayout.NORTH);
        content.add(new JScrollPane(inputList), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        next.addActionListener(e -> next());
        buttons.add(next);
        buttons.add(cancel);
        getContentPane().add(content, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(errors, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(action.getWizardDimension());
        setLocationRelativeTo(owner);
        if (restrictor == null) {
            // An import tool takes no input objects: its wizard opens at once.
            next();
        }
    }

    private void next() {
        errors.setText(" ");
        if (step == null) {
            List<ClcObject> selected = new ArrayList<>();
            for (ClcObject o : inputList.getSelectedValuesList()) {
                if (restrictor != null && !restrictor.canAddObject(selected.toArray(new ClcObject[0]), o)) {
                    refused();
                    return;
                }
                selected.add(o);
            }
            if (restrictor != null && !restrictor.verifySelection(selected.toArray(new ClcObject[0]))) {
                refused();
                return;
            }
            algo = action.createAlgo();
            AlgoParameters parameters = algo.getParameters();
            ClcWizardStepModel first = action.getFirstStep(parameters, AlgoActionRunner.createSaveStep(action, parameters));
            model = AlgoActionRunner.createWizardModel(action, first, algo, parameters, selected.toArray(new ClcObject[0]));
            show(first);
            return;
        }
        Set<String> messages = new LinkedHashSet<>();
        for (InputError e : step.validate()) {
            messages.add(e.getMessage());
        }
        if (step.getView() != null && !step.getView().commit()) {
            messages.add("The values can't be used");
        }
        if (!messages.isEmpty()) {
            errors.setText(String.join("; ", messages));
            return;
        }
        if (step.next() == null) {
            finish();
        } else {
            show(step.next());
        }
    }

    /** Shows why the restrictor refused, where the plug-in's own warning hasn't already said it. */
    private void refused() {
        if (!restrictor.getLastRefusal().isEmpty()) {
            errors.setText(restrictor.getLastRefusal());
        }
    }

    private void show(ClcWizardStepModel s) {
        step = s;
        content.removeAll();
        if (s == null) {
            finish();
            return;
        }
        if (s.getView() != null) {
            // The step's panel is built before the wizard enters the step.
            s.getView().getUI();
        }
        model.setCurrentStep(s);
        widgets.clear();
        JComponent ui;
        if (s.getView() != null) {
            s.getView().updateUI();
            ui = s.getView().getUI();
        } else {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            for (AlgoWizardStepModel.Group g : ((AlgoWizardStepModel) s).getGroups()) {
                GroupPanel gp = new GroupPanel(g.getTitle());
                for (WizardWidget w : g.getWidgets().keySet()) {
                    w.addTo(gp);
                    // Showing the step shows the current values in its widgets.
                    w.updateWidget();
                    widgets.add(w);
                }
                panel.add(gp);
            }
            ui = panel;
        }
        s.addChangeListener(() -> {
            // A change keeps what each widget shows, then each shows the new state.
            widgets.forEach(w -> w.updateParameters(e -> { }));
            widgets.forEach(WizardWidget::updateWidget);
        });
        content.add(new JLabel(s.getShortDescription()), BorderLayout.NORTH);
        content.add(new JScrollPane(ui), BorderLayout.CENTER);
        next.setText(s.next() == null ? "Finish" : "Next");
        content.revalidate();
        content.repaint();
    }

    private void finish() {
        dispose();
        try {
            algo.setInputObjects(((AlgoAction.AlgoWizardModel) model).getSelectedObjects());
            List<ClcObject> outputs = new ArrayList<>();
            algo.calculate((objects, producer, info) -> outputs.addAll(objects), CallableExecutor.DIRECT);
            manager.getWorkspaceManager().getCurrentWorkspace().edit(outputs.toArray(new ClcObject[0]));
        } catch (Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(getOwner(), String.valueOf(ex.getMessage()), action.getName(), javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /** A titled group of a step, laid out in rows. */
    private static final class GroupPanel extends JPanel implements WizardWidgetContainer {
        private static final long serialVersionUID = 1L;
        private int row;

        GroupPanel(String title) {
            super(new GridBagLayout());
            setBorder(BorderFactory.createTitledBorder(title));
        }

        @Override
        public void add(JComponent component, Modifier modifier) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = row++;
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1;
            c.fill = modifier == Modifier.NORMAL ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
            super.add(component, c);
        }

        @Override
        public void addLabeled(String label, JComponent component, Modifier modifier) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = row++;
            c.anchor = GridBagConstraints.WEST;
            super.add(new JLabel(label), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            super.add(component, c);
        }
    }
}
