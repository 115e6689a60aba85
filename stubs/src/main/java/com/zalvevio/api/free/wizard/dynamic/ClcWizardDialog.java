// Stand-in for the workbench's ClcWizardDialog: the window a wizard is shown in.
package com.zalvevio.api.free.wizard.dynamic;

import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.gui.components.MultiSelectStep;
import com.zalvevio.api.free.gui.components.NavigationAreaList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ClcWizardDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final transient ClcWizardModel model;
    private final transient Walker walker;

    public ClcWizardDialog(ClcWizardModel model, Dimension size) {
        this.model = model;
        this.walker = null;
        setSize(size);
    }

    /**
     * The dialog of a wizard, over the owner window: modal, it shows the model's steps from the
     * first, with Previous, Next, Finish and Cancel.
     */
    public ClcWizardDialog(java.awt.Window owner, ClcWizardModel model) {
        super(owner, model.getDescription(), ModalityType.APPLICATION_MODAL);
        this.model = model;
        this.walker = new Walker();
        setSize(700, 500);
        setLocationRelativeTo(owner);
    }

    /** Makes the dialog at least this tall. */
    public void ensureHeightAtLeast(int height) {
        if (getHeight() < height) {
            setSize(getWidth(), height);
        }
    }

    public ClcWizardModel getWizardModel() {
        return model;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && walker != null && !walker.started) {
            walker.start();
        }
        super.setVisible(visible);
    }

    /** Walks the steps: a step's view is committed before the wizard moves on or finishes. */
    private final class Walker {
        private final JLabel title = new JLabel();
        private final JPanel stepPanel = new JPanel(new BorderLayout());
        private final JButton previous = new JButton("Previous");
        private final JButton next = new JButton("Next");
        private final JButton finish = new JButton("Finish");
        private final JButton cancel = new JButton("Cancel");
        private final ClcStack<ClcWizardStepModel> history = new ClcStack<>();
        private final Set<ClcWizardStepModel> listened = new HashSet<>();
        private boolean started;
        private ClcWizardStepModel step;

        Walker() {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            for (JButton b : new JButton[]{previous, next, finish, cancel}) {
                buttons.add(b);
            }
            previous.addActionListener(e -> show(history.pop(), true));
            next.addActionListener(e -> next());
            finish.addActionListener(e -> finish());
            cancel.addActionListener(e -> cancel());
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    cancel();
                }
            });
            getContentPane().add(title, BorderLayout.NORTH);
            getContentPane().add(stepPanel, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
        }

        void start() {
            started = true;
            show(model.getFirstStep() != null ? model.getFirstStep() : model.getCurrentStep(), false);
        }

        private void show(ClcWizardStepModel newStep, boolean back) {
            step = newStep;
            if (back) {
                model.goBackTo(newStep);
            } else {
                model.setCurrentStep(newStep);
            }
            if (listened.add(newStep)) {
                newStep.addChangeListener(this::updateButtons);
            }
            title.setText(newStep.getDescription());
            stepPanel.removeAll();
            ClcWizardStepView view = newStep.getView();
            JComponent ui;
            if (view != null) {
                view.updateUI();
                ui = view.getUI();
            } else if (newStep instanceof MultiSelectStep) {
                ui = new JScrollPane(chooser((MultiSelectStep) newStep));
            } else {
                ui = new JLabel(newStep.getDescription());
            }
            stepPanel.add(ui, BorderLayout.CENTER);
            stepPanel.revalidate();
            stepPanel.repaint();
            updateButtons();
        }

        /** The navigation area, for a step in which objects are chosen. */
        private NavigationAreaList chooser(MultiSelectStep selectStep) {
            NavigationAreaList list = new NavigationAreaList(selectStep.getRestrictor());
            list.addListSelectionListener(e -> {
                selectStep.setSelectedObjects(list.getChosen());
                selectStep.fireModelChanged();
            });
            return list;
        }

        private void updateButtons() {
            boolean commitable = step.isCommitable();
            previous.setEnabled(!history.isEmpty());
            next.setEnabled(step.next() != null && commitable);
            finish.setEnabled(commitable && model.isFinishable(history));
        }

        private boolean commit() {
            ClcWizardStepView view = step.getView();
            return step.isCommitable() && (view == null || view.commit());
        }

        private void next() {
            ClcWizardStepModel following = step.next();
            if (following != null && commit()) {
                history.push(step);
                show(following, false);
            }
        }

        private void finish() {
            if (commit()) {
                model.finish();
                dispose();
            }
        }

        private void cancel() {
            model.cancel();
            dispose();
        }
    }
}
