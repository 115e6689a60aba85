// Stand-in for the workbench's BusyDialog: shows a busy message while a task runs; here the task runs at once and the call returns when it is done.
package com.zalvevio.api.free.gui.dialog;

import java.awt.Window;

public final class BusyDialog {
    private BusyDialog() {
    }

    public static void showBusyMessage(String message, Window owner, boolean modal, Runnable task) {
        task.run();
    }

    public static void showBusyMessage(String message, Window owner, boolean modal, Runnable task, boolean cancellable) {
        task.run();
    }

    /** Runs the task, showing the activity's progress. */
    public static void showBusyMessageWithProgress(String message, Window owner, com.zalvevio.api.base.process.Activity activity, Runnable task) {
        task.run();
    }
}
