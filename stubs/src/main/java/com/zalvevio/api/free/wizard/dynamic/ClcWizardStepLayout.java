// Stand-in for the workbench's ClcWizardStepLayout: the titled groups of a wizard step panel.
package com.zalvevio.api.free.wizard.dynamic;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class ClcWizardStepLayout extends JPanel {
    private static final long serialVersionUID = 1L;

    public ClcWizardStepLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addSingleComponent(JComponent component) {
        add(component);
    }

    /** Shows or hides a component of the step and lays the step out again. */
    public void setVisible(java.awt.Component component, boolean visible) {
        component.setVisible(visible);
        revalidate();
    }

    public void addComponentGroup(String title, JComponent component) {
        addComponentGroup(title, component, 0);
    }

    /** A titled group placed above the groups already added. */
    public void addComponentGroupAbove(String title, JComponent component) {
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(title));
        group.add(component, BorderLayout.CENTER);
        add(group, 0);
    }

    public void addComponentGroup(String title, JComponent component, int weight) {
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(title));
        group.add(component, BorderLayout.CENTER);
        add(group);
    }
}
