// Stand-in for the workbench's Edt: runs code on the Swing event dispatch thread.
package com.zalvevio.api.base.algorithm;

import javax.swing.SwingUtilities;

public final class Edt {
    private Edt() {
    }

    /** Runs the code on the event dispatch thread: at once when called there, else later. */
    public static void execute(Runnable code) {
        if (SwingUtilities.isEventDispatchThread()) {
            code.run();
        } else {
            SwingUtilities.invokeLater(code);
        }
    }
}
