// Stand-in for the workbench's ClcMessages: message dialogs; each message is also kept, newest last, for the launcher and tests to read.
package com.zalvevio.api.free.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class ClcMessages {
    private static final List<String> SHOWN = new ArrayList<>();

    private ClcMessages() {
    }

    /** The messages shown so far, as "title: message". */
    public static synchronized List<String> getShownMessages() {
        return new ArrayList<>(SHOWN);
    }

    /** A warning dialog, not yet shown. */
    public static ClcDialog createWarning(Component parent, String message, String title) {
        record(title, message);
        ClcDialog dialog = new ClcDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), "OK", null, null);
        dialog.setTitle(title);
        dialog.getContentPane().add(new JLabel(message), BorderLayout.CENTER);
        dialog.pack();
        return dialog;
    }

    public static void showInformation(Component parent, String message, String title) {
        show(parent, title, message);
    }

    public static void showWarning(Component parent, String message, String title) {
        show(parent, title, message);
    }

    public static void showError(Component parent, String title, String message) {
        show(parent, title, message);
    }

    public static void showError(Component parent, String title, String message, Dimension size) {
        show(parent, title, message);
    }

    public static void showEndUserError(Component parent, String title, String message, Exception cause, Object details) {
        show(parent, title, message + (cause == null ? "" : " (" + cause.getMessage() + ")"));
    }

    /** The answer of a confirm dialog that accepts. */
    public static final int YES = 3;
    public static final int NO = 4;

    /** Asks the user; YES when the user accepts. Without a display the question is kept and declined. */
    public static int showConfirm(Component parent, String message, String title, int type) {
        if (GraphicsEnvironment.isHeadless()) {
            record(title, message);
            return NO;
        }
        return javax.swing.JOptionPane.showConfirmDialog(parent, message, title, javax.swing.JOptionPane.YES_NO_OPTION)
                == javax.swing.JOptionPane.YES_OPTION ? YES : NO;
    }

    /** Asks the user for a text; null when cancelled. Without a display the question is kept and not answered. */
    public static String showInputDialog(Component parent, String message, String title) {
        if (GraphicsEnvironment.isHeadless()) {
            record(title, message);
            return null;
        }
        return javax.swing.JOptionPane.showInputDialog(parent, message, title, javax.swing.JOptionPane.QUESTION_MESSAGE);
    }

    /** The size of a message dialog that holds a long text. */
    public static Dimension getDimensionForLongMessage() {
        return new Dimension(500, 200);
    }

    public static void showError(Component parent, String title, String message, Exception cause, Object details) {
        show(parent, title, message + (cause == null ? "" : " (" + cause.getMessage() + ")"));
    }

    public static int showConfirm(Component parent, String message, String title, int type, Dimension size, javax.swing.Icon icon) {
        return showConfirm(parent, message, title, type);
    }

    /**
     * Lets the user pick one of the choices: {1, index} for a choice, {0, -1} when none is picked.
     * Without a display the question is kept and none is picked.
     */
    public static int[] showDecision(Component parent, String message, String title, String[] choices) {
        if (GraphicsEnvironment.isHeadless()) {
            record(title, message);
            return new int[]{0, -1};
        }
        Object picked = javax.swing.JOptionPane.showInputDialog(parent, message, title, javax.swing.JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(picked)) {
                return new int[]{1, i};
            }
        }
        return new int[]{0, -1};
    }

    private static synchronized void record(String title, String message) {
        SHOWN.add(title + ": " + message);
    }

    private static void show(Component parent, String title, String message) {
        if (GraphicsEnvironment.isHeadless()) {
            record(title, message);
        } else {
            createWarning(parent, message, title).setVisible(true);
        }
    }
}
