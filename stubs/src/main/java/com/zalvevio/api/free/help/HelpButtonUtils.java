// Stand-in for the workbench's HelpButtonUtils: F1 presses the help button.
package com.zalvevio.api.free.help;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class HelpButtonUtils {
    private HelpButtonUtils() {
    }

    public static void enableHelpKeyShortcut(JRootPane rootPane, JButton helpButton) {
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "help");
        rootPane.getActionMap().put("help", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                helpButton.doClick();
            }
        });
    }
}
