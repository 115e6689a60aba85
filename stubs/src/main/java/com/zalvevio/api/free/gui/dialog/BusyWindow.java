// Stand-in for the workbench's BusyWindow: a small window with a message while work runs; without a display it only holds the message.
package com.zalvevio.api.free.gui.dialog;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class BusyWindow {
    private final String message;
    private final JWindow window;

    public BusyWindow(String message, Component parent, boolean show) {
        this.message = message;
        this.window = GraphicsEnvironment.isHeadless() ? null : new JWindow(parent == null ? null : SwingUtilities.getWindowAncestor(parent));
        if (window != null) {
            window.getContentPane().add(new JLabel(message));
            window.pack();
            window.setLocationRelativeTo(parent);
            window.setVisible(show);
        }
    }

    public String getMessage() {
        return message;
    }

    public static void repaintInEventThread(BusyWindow busyWindow) {
        if (busyWindow.window != null) {
            busyWindow.window.repaint();
        }
    }

    public void setVisible(boolean visible) {
        if (window != null) {
            window.setVisible(visible);
        }
    }

    /** Shows the message over the owner while the task runs, then closes it. */
    public static void showBusyMessage(String message, java.awt.Dialog owner, Runnable task) {
        BusyWindow window = new BusyWindow(message, owner, true);
        try {
            task.run();
        } finally {
            window.dispose();
        }
    }

    public void dispose() {
        if (window != null) {
            window.dispose();
        }
    }
}
