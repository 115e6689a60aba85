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

    public void addComponentGroup(String title, JComponent component, int weight) {
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(title));
        group.add(component, BorderLayout.CENTER);
        add(group);
    }
}
